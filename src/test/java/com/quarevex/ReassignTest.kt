/*
 * Exercises the reassign screen with the laundry user. Two tags are read, and one row is expected
 * to show the Scrub Pants type. A specification, an address and a product type are then chosen,
 * undefined products are included, and the result is saved. Each product is then fetched through
 * ProductDriver and checked for address id 20, type id 5 and the chosen spec.
 */
package com.quarevex

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.belvotia.ProductItem
import com.belvotia.ProductType
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.AddressActivity
import com.welnonex.ProductTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReassignTest {

    @Test
    fun movesTheReadProductsToAnotherAddressAndType() {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_reassign)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.lvProducts) != null }

        val known = "E28011700000021000001003"
        val unknown = "E28011700000021000009201"
        // The read ends when the tag counter shows 2.
        ProductDriver.readTags(known, unknown) { main.findViewById<TextView>(R.id.tvTagCount).text.toString() == "2" }
        val rows = { main.findViewById<ListView>(R.id.lvProducts).adapter }
        // Allows up to 60 s for at least one row to carry the type name Scrub Pants; rows reads
        // the list's adapter anew on every call.
        AppDriver.waitUntil(60000) { (0 until rows().count).any { (rows().getItem(it) as ProductItem).productTypeName == "Scrub Pants" } }

        // The specification picker replaces the screen for a while; the read tags stay listed.
        main.findViewById<View>(R.id.tvSpecType).performClick()
        ProductDriver.chooseProductInfo(main, "Cotton 100%")
        AppDriver.waitUntil(60000) { main.findViewById<TextView?>(R.id.tvSpecType)?.text.toString() == "Cotton 100%" }
        assertEquals(2, rows().count)
        // Includes the unknown tag's product in the reassignment; the loop below checks both tags.
        main.findViewById<View>(R.id.tvIncludeUndefined).performClick()
        // The predicates select by name, casting each entry to AddressItem or ProductType.
        ProductDriver.pick(main.findViewById(R.id.tvAddress), AddressActivity::class.java) { (it as AddressItem).name == "Grand Hotel Main" }
        ProductDriver.pick(main.findViewById(R.id.tvProductType), ProductTypeActivity::class.java) { (it as ProductType).name == "Towel" }
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvProductType).text.toString() == "Towel" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.reassign_product_success) }

        // Each stored product, the unknown tag's included, must carry address id 20, product type
        // id 5 and the spec chosen above.
        for (epc in listOf(known, unknown)) {
            val product = ProductDriver.product(epc)
            assertEquals(20, product["addressid"].asInt)
            assertEquals(5, product["producttypeid"].asInt)
            assertEquals("Cotton 100%", product["spec"].asString)
        }
    }
}
