/*
 * Exercises unlinking package 7002 through the drawer screen. A shared helper waits for the single
 * listed row, runs an optional hook, taps unlink, confirms the dialog and waits for the success
 * snackbar. One test uses the hook to run and close a search first, then expects an empty list
 * with the warning view shown. The other checks on the server that no undelivered package remains
 * and that order 501's prepared scrub tops drop to zero.
 */
package com.quarevex

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.support.AppDriver
import com.support.PackagingDriver
import com.support.PackagingDriver.await
import com.support.PackagingDriver.server
import com.welnonex.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UnlinkPackageTest {

    /** Drawer → unlink package; [before] runs once package 7002 is listed, which is then unlinked. */
    private fun unlinkTheListedPackage(before: (MainActivity) -> Unit = {}): Pair<MainActivity, RecyclerView> {
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_unlink_package)
        val packages = main.findViewById<RecyclerView>(R.id.rvItems)
        // The hook and the tap on row 0 both rely on exactly one package being listed.
        await { packages.adapter!!.itemCount == 1 }
        before(main)
        PackagingDriver.row(packages, 0).findViewById<View>(R.id.btnUnlink).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.unlink_package_success)) }
        return main to packages
    }

    @Test
    fun listsTheReloadedPackagesAfterASearch() {
        val (main, packages) = unlinkTheListedPackage {
            val search = it.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search)
            search.expandActionView()
            (search.actionView as SearchView).setQuery("7002", false)
            search.collapseActionView()
        }
        // The warning view being shown marks the reload as finished, so the row count is read only
        // after it.
        await { main.findViewById<View>(R.id.tvWarningState).isShown }
        assertEquals(0, packages.adapter!!.itemCount)
    }

    @Test
    fun takesAPackageOffItsOrder() {
        // Package 7002 holds 2 scrub tops of order 501.
        val (_, packages) = unlinkTheListedPackage()
        // The list is checked empty before the server is queried, so the assertions run after the
        // unlink has taken effect on screen.
        await { packages.adapter!!.itemCount == 0 }

        val undelivered = (server("GET", "/apiv2/packages/undelivered") as JSONObject).getJSONArray("packages")
        assertEquals(0, undelivered.length())
        assertEquals(0, PackagingDriver.preparedOf(501, "Scrub Top"))
    }
}
