/*
 * Runs the driver's route work end to end against the stub server: starting a route, entering
 * truck km, working a stop, completing the route, and reporting interruptions. Each test begins
 * from RouteDriver.freshStart(). The private helpers chain the common opening steps, so later
 * calls assume the route task screen is showing. Assertions read both the screen (snackbars,
 * dialogs, the current destination) and the server's records: routes, stops, route logs, sessions,
 * delivery bills and interrupts. All waits go through AppDriver.waitUntil, which advances the main
 * looper and real time until the condition holds or its timeout fails the test.
 */
package com.soltezo.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.R
import com.database.DatabaseHelper
import com.soltezo.service.LocationForegroundService
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.RouteDriver
import com.support.RouteDriver.answer
import com.support.RouteDriver.yes
import com.welnonex.MainActivity
import com.welnonex.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RouteDriverJobsTest {

    @Before
    fun setUp() = RouteDriver.freshStart()

    /**
     * Waits the default 15 s for the last snackbar to show the given string resource.
     */
    private fun snackbar(main: MainActivity, text: Int) = AppDriver.waitUntil { AppDriver.snackbarText(main) == app.getString(text) }

    /**
     * Tapping the row asks for confirmation; yes() accepts it, and the wait ensures the route task
     * screen is up before the caller goes on.
     */
    private fun startMorningRoute(main: MainActivity) {
        RouteDriver.tapRow(RouteDriver.routeList(main), "Morning Route")
        yes()
        RouteDriver.waitForScreen(main, R.id.nav_route_task)
    }

    /** The truck's start km on the route task screen, shown as done. */
    private fun enterStartKm(main: MainActivity, km: String) {
        // the screen asks the server for the route; its tasks answer once the route has come
        AppDriver.waitUntil { (stops(main).adapter?.count ?: 0) > 0 }
        // Opens the km input dialog, which answer fills and confirms.
        main.findViewById<View>(R.id.tvTruckKM).performClick()
        answer(R.id.etInput to km)
        val done = app.getColor(R.color.green)
        // The done state is read from the indicator's background colour; the cast fails if that
        // background is not a plain colour.
        AppDriver.waitUntil { (main.findViewById<View>(R.id.vKMState).background as ColorDrawable).color == done }
    }

    private fun stops(main: MainActivity): ListView = main.findViewById(R.id.lvAddressList)

    /** Route list → start → start km → a stop's clean delivery with tags → stop and route completed → server. */
    @Test
    fun driverRunsARouteAndTheServerGetsItsStateLogsAndSession() {
        // Paired before login, because the clean delivery step below reads tags through the
        // simulator reader.
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("driver", "driver1")
        startMorningRoute(main)
        // the route's location tracking, started by the route list, gets a GPS fix
        val tracking = shadowOf(app).nextStartedService
        assertEquals(LocationForegroundService::class.java.name, tracking.component?.className)
        // Robolectric does not run started services, so the test builds it from that intent and
        // delivers start id 1 itself.
        val tracker = Robolectric.buildService(LocationForegroundService::class.java, tracking).create().startCommand(0, 1)
        // This latitude comes back as the first location log checked below.
        RouteDriver.gpsFix(41.0151, 28.9795)

        // Becomes the server's startkm and the lower bound for the end km.
        enterStartKm(main, "1200")
        RouteDriver.tapRow(stops(main), "Surgery")
        yes()
        RouteDriver.waitForScreen(main, R.id.nav_route_address_task)
        assertEquals("Deliver DN-801, collect soiled", RouteDriver.dialog().findViewById<TextView>(R.id.tvMission).text.toString())
        RouteDriver.dialog().findViewById<View>(R.id.btnPositive).performClick()

        main.findViewById<View>(R.id.nav_clean_delivery).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_clean_delivery)
        // Two tags, so the counter must reach 2; the session's actions are compared with these
        // same two ids.
        val tags = arrayOf("E28011700000021000001015", "E28011700000021000001016")
        AppDriver.sendTags(*tags)
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "2" }
        AppDriver.sendTags(*tags) // read again while the reader goes on: the server's product lookup follows
        // Waits up to 30 s for the product name to appear in the tag list, which needs the server
        // lookup triggered by the second read.
        AppDriver.waitUntil(30000) { RouteDriver.shows(main.findViewById(R.id.lvTagList), "Scrub Top") }
        main.findViewById<View>(R.id.fabSave).performClick()
        (RouteDriver.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_route_address_task)

        // delivered 2 containers, took 1 back
        main.findViewById<View>(R.id.btnCompleteTask).performClick()
        // Delivered 2 and took back 1; these become the stop's out and in values asserted below.
        answer(R.id.etInputFirst to "2", R.id.etInputSecond to "1")
        RouteDriver.waitForScreen(main, R.id.nav_route_task)
        // the tracking service follows the stop's end, and a minute on it logs the next fix
        tracker.withIntent(generateSequence { shadowOf(app).nextStartedService }.last()).startCommand(0, 2)
        // Advances the main looper one minute so the tracker's timed work runs before the second
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        RouteDriver.gpsFix(41.0160, 28.9810)
        RouteDriver.back(main, R.id.nav_route_list)
        // Completion asks for the end km; 1300 is not below the start km of 1200, so it is
        // accepted.
        RouteDriver.activeRouteMenu(main, R.id.complete_route)
        answer(R.id.etInput to "1300")

        // Waits up to 30 s because the finished route reaches the server asynchronously.
        AppDriver.waitUntil(30000) { RouteDriver.serverRoute(1)["finished"].asBoolean }
        val route = RouteDriver.serverRoute(1)
        assertEquals(listOf(true, 1200, 1300), listOf(route["enterkm"].asBoolean, route["startkm"].asInt, route["finishkm"].asInt))
        val stop = RouteDriver.serverStop(1, 10)
        // Stop 10 of route 1, the one worked above.
        assertEquals(listOf(true, true, 2, 1), listOf(stop["cleancount"].asBoolean, stop["finished"].asBoolean, stop["out"].asInt, stop["in"].asInt))
        // Only route 1's logs are kept, so entries for other routes cannot affect the checks.
        val logs = RouteDriver.server("routelogs").map { it.asJsonObject }.filter { it["routeid"].asInt == 1 }
        // started, the tracking service's two fixes, arrived at the stop
        assertTrue(logs.any { it["type"].asInt == 0 })
        // The location logs must hold exactly the two fixes, in order; 41.0160 and 41.016 are the
        // same double.
        assertEquals(listOf(41.0151, 41.016), logs.filter { it["type"].asInt == 1 }.map { it["lat"].asDouble })
        assertTrue(logs.any { it["type"].asInt == 3 && it["officeid"].asInt == 10 })
        // single() fails unless exactly one session exists, so a duplicate upload also fails the
        // test.
        val session = RouteDriver.server("sessions").map { it.asJsonObject }.single()
        assertEquals(listOf(4, 10), listOf(session["actiontype"].asInt, session["officeid"].asInt))
        // Compared as a set, so the order of actions and the repeated read of both tags do not
        // matter.
        assertEquals(setOf("E28011700000021000001015", "E28011700000021000001016"),
            session["raw"].asJsonObject["actions"].asJsonArray.map { it.asString }.toSet())
        // Completing the route must also stop the tracking service.
        assertEquals(LocationForegroundService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    /** Without the start km no stop opens and the route can't be completed; the end km can't be below it. */
    @Test
    fun kmIsRequiredBeforeStopsAndCompletion() {
        // No reader is paired; this test reads no tags.
        val main = AppDriver.logIn("driver", "driver1")
        startMorningRoute(main)
        RouteDriver.tapRow(stops(main), "Surgery")
        snackbar(main, R.string.must_enter_truck_km)
        // The blocked tap leaves the route task screen in place.
        assertEquals(R.id.nav_route_task, RouteDriver.screen(main))

        RouteDriver.back(main, R.id.nav_route_list)
        RouteDriver.activeRouteMenu(main, R.id.complete_route)
        // Completion is refused while the route's task is incomplete, here because no start km was
        // entered.
        snackbar(main, R.string.must_complete_task)

        // Reopens the active route from its card on the route list.
        main.findViewById<View>(R.id.tvName).performClick() // the active route's card
        RouteDriver.waitForScreen(main, R.id.nav_route_task)
        enterStartKm(main, "1200")
        RouteDriver.back(main, R.id.nav_route_list)
        RouteDriver.activeRouteMenu(main, R.id.complete_route)
        // 1150 is below the start km of 1200, so it is rejected.
        answer(R.id.etInput to "1150")
        snackbar(main, R.string.the_end_km_value_cannot_be_less_than_the_start_km_value)
        // The km dialog stays open after the rejection, and the route stays unfinished in the
        // local database.
        assertTrue(RouteDriver.dialog().isShowing)
        assertFalse(DatabaseHelper.getInstance(app).getRouteItemById(1).isFinished)
    }

    /** A server that requires the container scan: stops and completion wait for it; the reads reach the server. */
    @Test
    fun containersAreScannedBeforeStopsAndCompletion() = RouteDriver.withRouteSettings({ addProperty("iscontainerrequired", true) }) {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("driver", "driver1")
        startMorningRoute(main)
        enterStartKm(main, "1200")
        RouteDriver.tapRow(stops(main), "Surgery")
        // With containers required, a stop cannot open even though the start km is in.
        snackbar(main, R.string.must_scan_container)
        RouteDriver.back(main, R.id.nav_route_list)
        RouteDriver.activeRouteMenu(main, R.id.complete_route)
        snackbar(main, R.string.must_complete_task)

        main.findViewById<View>(R.id.tvName).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_route_task)
        main.findViewById<View>(R.id.tvScanContainer).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_route_container)
        // Waits for the warning view to be hidden before sending barcodes.
        AppDriver.waitUntil { main.findViewById<View>(R.id.tvWarningState).visibility == View.GONE }
        RouteDriver.readerBarcode("BOX-801-1")
        RouteDriver.readerBarcode("BOX-802-1")
        // The save button only becomes visible after the reads, so the wait precedes the click.
        AppDriver.waitUntil { main.findViewById<View>(R.id.fabSave).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.fabSave).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_route_task)

        RouteDriver.back(main, R.id.nav_route_list)
        RouteDriver.activeRouteMenu(main, R.id.complete_route)
        answer(R.id.etInput to "1300")
        AppDriver.waitUntil(30000) { RouteDriver.serverRoute(1)["finished"].asBoolean }
        // The server's route records that its containers were scanned.
        assertTrue(RouteDriver.serverRoute(1)["scannedcontainer"].asBoolean)
        val read = RouteDriver.server("deliverybills").flatMap { it.asJsonObject["containers"].asJsonArray }
            .map { it.asJsonObject }.filter { it["isread"]?.asBoolean == true }.map { it["barcode"].asString }
        assertEquals(setOf("BOX-801-1", "BOX-802-1"), read.toSet())
    }

    /** An interruption needs a GPS fix; saved with its video, it goes up with the route list's refresh. */
    @Test
    fun interruptionWithVideoIsUploadedByTheRefresh() {
        val main = AppDriver.logIn("driver", "driver1")
        startMorningRoute(main)
        // Reports an interruption while no GPS fix has been given.
        main.findViewById<View>(R.id.btnInterrupted).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_interrupted_report)
        main.findViewById<View>(R.id.btnTraffic).performClick()
        main.findViewById<View>(R.id.fabSave).performClick()
        // Saving is refused without a location, so no interrupt is stored at this point.
        snackbar(main, R.string.dont_save_interrupted_for_no_location)
        RouteDriver.back(main, R.id.nav_route_task)

        // With a fix in place, the same report can now be saved.
        RouteDriver.gpsFix(41.02, 28.97)
        main.findViewById<View>(R.id.btnInterrupted).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_interrupted_report)
        main.findViewById<View>(R.id.btnTraffic).performClick()
        main.findViewById<TextView>(R.id.etText).text = "Jam on the bridge"
        main.findViewById<View>(R.id.btnTakeVideo).performClick()
        // Take video starts VideoActivity for a result; the test answers that result itself below.
        val recording = shadowOf(main).nextStartedActivityForResult
        assertEquals(VideoActivity::class.java.name, recording.intent.component?.className)
        // A short fixed byte array stands in for the video content, and only the file's name is
        // checked on the server.
        val video = File(app.cacheDir, "jam.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)) }
        // The result extra carries the file URI under the key selectedPhoto.
        shadowOf(main).receiveResult(recording.intent, Activity.RESULT_OK, Intent().putExtra("selectedPhoto", Uri.fromFile(video).toString()))
        main.findViewById<View>(R.id.fabSave).performClick()
        RouteDriver.waitForScreen(main, R.id.nav_route_task)

        RouteDriver.back(main, R.id.nav_route_list)
        // The refresh sends the saved interruption and its video to the server.
        RouteDriver.pullToRefresh(main)
        // Waits until exactly one interrupt and at least one video have arrived.
        AppDriver.waitUntil(30000) { RouteDriver.server("interrupts").size() == 1 && RouteDriver.serverVideos().isNotEmpty() }
        val report = RouteDriver.server("interrupts")[0].asJsonObject
        // The title comes from the traffic button, the description from the typed text, and the
        // video path is the file's name.
        assertEquals(listOf("Traffic", "Jam on the bridge", "jam.mp4"),
            listOf(report["title"].asString, report["description"].asString, report["uniqueVideoPath"].asString))
        assertEquals(setOf("jam.mp4"), RouteDriver.serverVideos())
        // The route itself is flagged as interrupted on the server.
        assertTrue(RouteDriver.serverRoute(1)["interrupt"].asBoolean)
    }

    /** Opening another route puts the running one on hold; once that one is done, the held one continues. */
    @Test
    fun heldRouteContinuesAfterTheOtherIsCompleted() {
        val main = AppDriver.logIn("driver", "driver1")
        startMorningRoute(main)
        RouteDriver.back(main, R.id.nav_route_list)

        RouteDriver.tapRow(main.findViewById(R.id.lvRouteList), "Afternoon Route")
        // Opening a second route while one is active asks before putting the active one on hold.
        assertEquals(app.getString(R.string.exist_active_route), RouteDriver.dialog().findViewById<TextView>(R.id.tvBody).text.toString())
        yes()
        RouteDriver.waitForScreen(main, R.id.nav_route_task)
        // The afternoon route's start km; its end km of 600 below is not lower, so completion goes
        // through.
        enterStartKm(main, "500")
        RouteDriver.back(main, R.id.nav_route_list)
        AppDriver.waitUntil { RouteDriver.activeRouteName(main) == "Afternoon Route" }
        RouteDriver.activeRouteMenu(main, R.id.complete_route)
        answer(R.id.etInput to "600")
        // After completion no route is active; the held route is not resumed on its own.
        AppDriver.waitUntil { RouteDriver.activeRouteName(main) == "" }

        RouteDriver.tapRow(main.findViewById(R.id.lvRouteList), "Morning Route")
        // The held route now asks to be continued rather than started.
        assertEquals(app.getString(R.string.continue_route), RouteDriver.dialog().findViewById<TextView>(R.id.tvBody).text.toString())
        yes()
        RouteDriver.waitForScreen(main, R.id.nav_route_task)
        RouteDriver.back(main, R.id.nav_route_list)
        // Confirming makes the held route active again.
        AppDriver.waitUntil { RouteDriver.activeRouteName(main) == "Morning Route" }
    }
}
