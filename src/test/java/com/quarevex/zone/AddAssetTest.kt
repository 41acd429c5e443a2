/*
 * Covers registering an unknown tag as a new asset on the add-asset screen. openWithUnknownTag
 * reads the given EPC together with one known tag. It waits until the screen counts one undefined
 * and one defined tag, so each test starts with a single tag to register. The first test fills
 * zone, address, product type and wash count, then checks the product stored on the server. The
 * second checks that the product type chooser and the save action refuse to proceed without their
 * inputs.
 */
package com.quarevex.zone

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.belvotia.ProductType
import com.belvotia.ZoneItem
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.AddressActivity
import com.welnonex.MainActivity
import com.welnonex.ProductTypeActivity
import com.welnonex.ZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddAssetTest {

    private fun openWithUnknownTag(epc: String): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("zone", "zone1")
        AppDriver.openFromDrawer(main, R.id.nav_add_new_asset)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.switchZone) != null }
        val text = { id: Int -> main.findViewById<TextView>(id).text.toString() }
        // Reading stops once two tags are counted; sorting them into defined and undefined can
        // take longer, hence the 60 s wait.
        ProductDriver.readTags(epc, "E28011700000021000001001") { text(R.id.tvTagCount) == "2" }
        AppDriver.waitUntil(60000) { text(R.id.tvUndefinedTagCount) == "1" && text(R.id.tvDefinedTagCount) == "1" }
        return main
    }

    @Test
    fun registersTheUnknownTagAsAnAssetInAZone() {
        val epc = "E28011700000021000009401"
        val main = openWithUnknownTag(epc)
        ProductDriver.pick(main.findViewById(R.id.tvPool), ZoneActivity::class.java) { (it as ZoneItem).name == "Clean Room" }
        ProductDriver.pick(main.findViewById(R.id.tvAddress), AddressActivity::class.java) { (it as AddressItem).name == "Surgery" }
        // Only the address's asset types are offered.
        ProductDriver.pick(main.findViewById(R.id.tvProductType), ProductTypeActivity::class.java) {
            // check fails the test for any item passed to this predicate that is not an asset
            // type.
            check((it as ProductType).isIsasset) { "${it.name} is no asset type" }
            it.name == "Infusion Pump"
        }
        // The wash count typed here is what the server stores as spec, asserted below as "7".
        main.findViewById<EditText>(R.id.etWashCount).setText("7")
        main.findViewById<CompoundButton>(R.id.switchZone).isChecked = true
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.add_product_success) }

        val asset = ProductDriver.product(epc)
        // The chosen zone is expected as both the registered and the current zone.
        assertEquals(6, asset["producttypeid"].asInt)
        assertEquals(10, asset["addressid"].asInt)
        assertEquals(102, asset["registeredzoneid"].asInt)
        assertEquals(102, asset["zoneid"].asInt)
        assertEquals("7", asset["spec"].asString)
    }

    @Test
    fun productTypeNeedsACustomerAndIsRequired() {
        val epc = "E28011700000021000009402"
        val main = openWithUnknownTag(epc)
        // Without an address chosen, tapping product type is answered with a snackbar.
        main.findViewById<View>(R.id.tvProductType).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.select_customer_to_see_product_types) }
        ProductDriver.pick(main.findViewById(R.id.tvAddress), AddressActivity::class.java) { (it as AddressItem).name == "Surgery" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.please_select_product_type) }
        // exist being false shows the refused save wrote nothing to the server.
        assertFalse(ProductDriver.product(epc)["exist"].asBoolean)
    }
}
