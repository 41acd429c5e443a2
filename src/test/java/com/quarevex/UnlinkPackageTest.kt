package com.quarevex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.support.AppDriver
import com.support.PackagingDriver
import com.support.PackagingDriver.await
import com.support.PackagingDriver.server
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UnlinkPackageTest {

    @Test
    fun takesAPackageOffItsOrder() {
        // Package 7002 holds 2 scrub tops of order 501.
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_unlink_package)
        val packages = main.findViewById<RecyclerView>(R.id.rvItems)
        await { packages.adapter!!.itemCount == 1 }
        PackagingDriver.row(packages, 0).findViewById<View>(R.id.btnUnlink).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.unlink_package_success)) }
        await { packages.adapter!!.itemCount == 0 }

        val undelivered = (server("GET", "/apiv2/packages/undelivered") as JSONObject).getJSONArray("packages")
        assertEquals(0, undelivered.length())
        assertEquals(0, PackagingDriver.preparedOf(501, "Scrub Top"))
    }
}
