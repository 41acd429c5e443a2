/*
 * Drives the real screens end to end against the stub server. A simulator reader is paired and the
 * laundry user logs in. The add-product or tag-replacement screen opens from the drawer, reads
 * tags and looks them up. Owner and type are picked from the list activities and the form is
 * saved. The stub server's product record is then checked. Every step waits by polling the UI,
 * because reading, lookup and saving finish asynchronously.
 */
package com.quarevex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.belvotia.PoolItem
import com.belvotia.ProductType
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.AddressActivity
import com.welnonex.MainActivity
import com.welnonex.PoolActivity
import com.welnonex.ProductTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddProductTest {

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Laundry user, the screen from the drawer, [tags] read and looked up. */
    private fun open(screen: Int, vararg tags: String): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, screen)
        // The tag counters belong to the opened screen's layout, so reading starts only once that
        // layout is present.
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvUndefinedTagCount) != null }
        // readTags returns once the screen's total count equals the number of tags sent.
        ProductDriver.readTags(*tags) { text(main, R.id.tvTagCount) == "${tags.size}" }
        // Lookup can take longer, hence 60 000 ms. Known plus unknown equal to the tags read means
        // every tag has been classified.
        AppDriver.waitUntil(60000) {
            (text(main, R.id.tvUndefinedTagCount).toInt() + text(main, R.id.tvDefinedTagCount).toInt()) == tags.size
        }
        return main
    }

    @Test
    fun registersTheUnknownTagAsAProductOfAPool() {
        val newTag = "E28011700000021000009001"
        val main = open(R.id.nav_add_product, newTag, "E28011700000021000001001")
        // Of the two tags read, exactly one is expected to be unknown to the stub server.
        assertEquals("1", text(main, R.id.tvUndefinedTagCount))

        // pick opens the picker activity from this field and chooses the entry whose name matches.
        ProductDriver.pick(main.findViewById(R.id.tvPool), PoolActivity::class.java) { (it as PoolItem).name == "Hospital Pool" }
        ProductDriver.pick(main.findViewById(R.id.tvProductType), ProductTypeActivity::class.java) { (it as ProductType).name == "Scrub Top" }
        // The picked type reaches the field asynchronously, so the form is filled only after it
        // shows.
        AppDriver.waitUntil { text(main, R.id.tvProductType) == "Scrub Top" }
        main.findViewById<EditText>(R.id.etWashCount).setText("3")
        main.findViewById<View>(R.id.fabSave).performClick()
        // The success snackbar is the sign the save reached the server; only then is the stored
        // product checked.
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.add_product_success) }

        val product = ProductDriver.product(newTag)
        // Read back from the stub server: "Hospital Pool" and "Scrub Top" are expected as ids 1,
        // and the add-product path as not repaired.
        assertEquals(true, product["exist"].asBoolean)
        assertEquals(1, product["poolid"].asInt)
        assertEquals(1, product["producttypeid"].asInt)
        assertEquals(3, product["washcount"].asInt)
        assertEquals(false, product["repaired"].asBoolean)
    }

    @Test
    fun aWashCountTooLargeForANumberIsAFormatErrorAndRegistersNothing() {
        val newTag = "E28011700000021000009004"
        val main = open(R.id.nav_add_product, newTag)
        ProductDriver.pick(main.findViewById(R.id.tvPool), PoolActivity::class.java) { (it as PoolItem).name == "Hospital Pool" }
        ProductDriver.pick(main.findViewById(R.id.tvProductType), ProductTypeActivity::class.java) { (it as ProductType).name == "Scrub Top" }
        AppDriver.waitUntil { text(main, R.id.tvProductType) == "Scrub Top" }
        // 99999999999 is above 2147483647, the largest Int. The test expects the save to stop with
        // format_error.
        main.findViewById<EditText>(R.id.etWashCount).setText("99999999999")
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.format_error) }
        // The failed parse must leave the tag unregistered on the server.
        assertFalse(ProductDriver.product(newTag)["exist"].asBoolean)
    }

    @Test
    fun tagReplacementRegistersARepairedProductAtAnAddressWithItsManufacturer() {
        val newTag = "E28011700000021000009002"
        val main = open(R.id.nav_tag_replacement, newTag, "E28011700000021000001002")

        main.findViewById<View>(R.id.tvManufacturerType).performClick()
        // The manufacturer comes from a product-info chooser, not a picker activity, so its own
        // wait follows.
        ProductDriver.chooseProductInfo(main, "TexCo")
        AppDriver.waitUntil(60000) { main.findViewById<TextView?>(R.id.tvManufacturerType)?.text.toString() == "TexCo" }
        ProductDriver.pick(main.findViewById(R.id.tvAddress), AddressActivity::class.java) { (it as AddressItem).name == "Surgery" }
        ProductDriver.pick(main.findViewById(R.id.tvProductType), ProductTypeActivity::class.java) { (it as ProductType).name == "Surgical Gown" }
        AppDriver.waitUntil { text(main, R.id.tvProductType) == "Surgical Gown" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.add_product_success) }

        val product = ProductDriver.product(newTag)
        // The replacement path is expected to store the address instead of a pool, and to flag the
        // product as repaired.
        assertEquals(10, product["addressid"].asInt)
        assertEquals(3, product["producttypeid"].asInt)
        assertEquals(true, product["repaired"].asBoolean)
        assertEquals("TexCo", product["manufacturer"].asString)
    }

    @Test
    fun savesOnlyWithAnUnknownTagAnOwnerAndAProductType() {
        val main = open(R.id.nav_add_product, "E28011700000021000001003")
        // With only a known tag read there is nothing to register, so the save button stays
        // hidden.
        assertEquals("1", text(main, R.id.tvDefinedTagCount))
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabSave).visibility)

        val newTag = "E28011700000021000009003"
        // A second, unknown tag brings the total to 2 and should make saving possible.
        ProductDriver.readTags(newTag) { text(main, R.id.tvTagCount) == "2" }
        AppDriver.waitUntil(60000) { text(main, R.id.tvUndefinedTagCount) == "1" }
        // With no owner chosen, the pool/customer message comes first; the product-type message
        // appears only after a pool is picked.
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.please_select_pool_customer) }
        ProductDriver.pick(main.findViewById(R.id.tvPool), PoolActivity::class.java) { (it as PoolItem).name == "Hospital Pool" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.please_select_product_type) }
        // Neither refused save may have registered the tag.
        assertFalse(ProductDriver.product(newTag)["exist"].asBoolean)
    }
}
