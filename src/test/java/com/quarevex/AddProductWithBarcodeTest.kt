/*
 * Drives the add-product-with-barcode screen end to end with a simulated reader. An unregistered
 * tag is read, then a pool and a product type are picked from their lists. A first save without a
 * barcode must be refused and leave the tag unregistered on the server. A second save, after a
 * barcode scan, must store the pool id, product type id and barcode asserted at the end.
 */
package com.quarevex

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.R
import com.belvotia.PoolItem
import com.belvotia.ProductType
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.PoolActivity
import com.welnonex.ProductTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddProductWithBarcodeTest {

    @Test
    fun registersTheUnknownTagWithTheScannedBarcode() {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_add_product_with_barcode)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvUndefinedTagCount) != null }
        val text = { id: Int -> main.findViewById<TextView>(id).text.toString() }

        val newTag = "E28011700000021000009101"
        ProductDriver.readTags(newTag) { text(R.id.tvTagCount) == "1" }
        // An undefined count of 1 shows the read tag is not yet a known product; the 60-second
        // wait leaves room for the lookup.
        AppDriver.waitUntil(60000) { text(R.id.tvUndefinedTagCount) == "1" }
        // Rows are chosen by name here, but later asserted by id: this pool and type must come
        // back as 2 and 5.
        ProductDriver.pick(main.findViewById(R.id.tvPool), PoolActivity::class.java) { (it as PoolItem).name == "Hotel Pool" }
        ProductDriver.pick(main.findViewById(R.id.tvProductType), ProductTypeActivity::class.java) { (it as ProductType).name == "Towel" }

        // Without a barcode the product is not saved.
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.please_read_barcode) }
        // The tag's record on the server still has "exist" false, so the refused save stored
        // nothing.
        assertFalse(ProductDriver.product(newTag)["exist"].asBoolean)

        val mode = main.findViewById<CompoundButton>(R.id.switchEnableBarcodeMode)
        // Barcode mode is on only around the scan and is switched off before saving; the wait
        // below proves the scan filled the barcode field.
        mode.isChecked = true
        ProductDriver.scanBarcode("TOWEL-000777")
        AppDriver.waitUntil { text(R.id.etBarcode) == "TOWEL-000777" }
        mode.isChecked = false
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.add_product_success) }

        val product = ProductDriver.product(newTag)
        assertEquals(2, product["poolid"].asInt)
        assertEquals(5, product["producttypeid"].asInt)
        assertEquals("TOWEL-000777", product["barcode"].asString)
    }
}
