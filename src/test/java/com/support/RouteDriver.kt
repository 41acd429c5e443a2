package com.support

import android.Manifest
import android.app.Dialog
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.AppApplication
import com.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welnonex.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/** The route driver's screens as a driver works them: rows, dialogs, menus, and what the server got. */
object RouteDriver {

    /** A driver's phone at the start of a day: location and notifications allowed (the route list asks for them). */
    fun freshStart() {
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Runs [block] against a server whose route settings are changed by [flags], then lets the next test's server start from the plain seed. */
    fun withRouteSettings(flags: JsonObject.() -> Unit, block: () -> Unit) {
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonObject("settings").getAsJsonObject("routeflags").flags()
        val file = Files.createTempFile("seed", ".json").toFile()
        file.writeText(seed.toString())
        System.setProperty("stubserver.seed", file.path)
        try {
            StubServer.start(0)
            block()
        } finally {
            System.clearProperty("stubserver.seed")
            file.delete()
        }
    }

    /** A GPS fix, through Robolectric's location shadows. */
    fun gpsFix(latitude: Double, longitude: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = latitude
        fix.longitude = longitude
        fix.time = System.currentTimeMillis()
        fix.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(AppDriver.app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }

    fun screen(main: MainActivity): Int? =
        Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id

    fun waitForScreen(main: MainActivity, id: Int) = AppDriver.waitUntil(30000) { screen(main) == id }

    /** The route list (the driver's home) with both of his routes shown. */
    fun routeList(main: MainActivity): ListView {
        waitForScreen(main, R.id.nav_route_list)
        val routes = main.findViewById<ListView>(R.id.lvRouteList)
        AppDriver.waitUntil(30000) { routes.adapter.count + (if (activeRouteName(main).isEmpty()) 0 else 1) == 2 }
        return routes
    }

    fun activeRouteName(main: MainActivity): String =
        main.findViewById<View>(R.id.llActiveRoute).let { if (it.visibility == View.VISIBLE) main.findViewById<TextView>(R.id.tvName).text.toString() else "" }

    /** Taps the row of [list] that shows [text]. */
    fun tapRow(list: ListView, text: String) {
        AppDriver.waitUntil(30000) { rows(list.adapter).any { it.shows(text) } }
        rows(list.adapter).first { it.shows(text) }.performClick()
    }

    fun shows(list: ListView, text: String): Boolean = rows(list.adapter).any { it.shows(text) }

    private fun rows(adapter: Adapter) = (0 until adapter.count).map { adapter.getView(it, null, null) }

    private fun View.shows(text: String): Boolean =
        if (this is TextView) this.text.toString() == text
        else this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    /** The dialog shown last, once it is up. */
    fun dialog(): Dialog {
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Types into the input dialog shown last (by field id) and taps its positive button. */
    fun answer(vararg fields: Pair<Int, String>) {
        val d = dialog()
        for ((id, text) in fields) d.findViewById<TextView>(id).text = text
        d.findViewById<View>(R.id.btnPositive).performClick()
    }

    fun yes() = dialog().findViewById<View>(R.id.btnPositive).performClick()

    /** The menu of the active route's card on the route list: "complete route" or "interruption". */
    fun activeRouteMenu(main: MainActivity, itemId: Int) {
        // the menu button is visible in the layout itself: it is shown once its active-route card is
        AppDriver.waitUntil(30000) { main.findViewById<View>(R.id.ivMenu).isShown }
        main.findViewById<View>(R.id.ivMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    /** Back, as the driver presses it, and wait for the screen it leads to. */
    fun back(main: MainActivity, to: Int) {
        main.onBackPressedDispatcher.onBackPressed()
        waitForScreen(main, to)
    }

    /** The pull-to-refresh gesture on the route list. */
    fun pullToRefresh(main: MainActivity) {
        val layout = main.findViewById<SwipeRefreshLayout>(R.id.srRoute)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** A barcode from the paired reader's barcode engine (the simulator reader itself reads tags only). */
    fun readerBarcode(barcode: String) {
        AppApplication.getInstance().getReaderConnectionManager(AppDriver.SIMULATOR)
            .readerResponseListener.onBarcodeRead(AppDriver.SIMULATOR, barcode)
    }

    /** One field of the stub server's data. */
    fun server(field: String): JsonArray = JsonParser.parseString(StubServer.data(field)).asJsonArray

    /** Names of the video files the server received. */
    fun serverVideos(): Set<String> = JsonParser.parseString(StubServer.data("videos")).asJsonObject.keySet()

    fun serverRoute(id: Int): JsonObject = server("routes").map { it.asJsonObject }.first { it["id"].asInt == id }

    fun serverStop(routeId: Int, officeId: Int): JsonObject =
        serverRoute(routeId).getAsJsonArray("addresses").map { it.asJsonObject }.first { it["officeid"].asInt == officeId }
}
