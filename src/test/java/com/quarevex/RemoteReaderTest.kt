package com.quarevex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.LineServer
import com.support.SettingsDriver
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteReaderTest {

    /** The remote reader user's start screen, pointed at [server] as typed there before. */
    private fun openRemoteReader(server: LineServer, ip: String = "127.0.0.1"): MainActivity {
        app.putString("TCP_SERVER_IP", ip)
        app.putInt("TCP_SERVER_PORT", server.port)
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("remote", "remote1")
        SettingsDriver.waitForScreen(main, RemoteReaderFragment::class.java)
        if (ip.isNotEmpty()) waitForState(main, R.string.connected)
        return main
    }

    private fun waitForState(main: MainActivity, state: Int) = AppDriver.waitUntil {
        main.findViewById<TextView>(R.id.tvReaderConnect).text.toString() == app.getString(state)
    }

    /**
     * The user taps Disconnect. This also ends the screen's reconnect loop, which outlives the
     * test otherwise (nothing destroys the activity here) and would store its address and port
     * into the next test's settings.
     */
    private fun disconnect(main: MainActivity) {
        main.findViewById<View>(R.id.btnConnect).performClick()
        waitForState(main, R.string.disconnected)
    }

    @Test
    fun sendsEachReadToTheTcpServer() {
        LineServer().use { server ->
            val main = openRemoteReader(server)
            AppDriver.sendTags("E28011700000REM1")
            AppDriver.waitUntil { server.lines.any { it.startsWith("EX: ep=E28011700000REM1 rs=") } }
            assertEquals("1", main.findViewById<TextView>(R.id.tvTotal).text.toString())
            disconnect(main)
        }
    }

    @Test
    fun reconnectsWhenTheServerDropsTheConnectionButNotAfterTheUserDisconnects() {
        LineServer().use { server ->
            val main = openRemoteReader(server)
            server.clients.single().close()
            AppDriver.waitUntil { server.clients.size == 2 }
            waitForState(main, R.string.connected)
            AppDriver.sendTags("E28011700000REM2")
            AppDriver.waitUntil { server.lines.any { it.startsWith("EX: ep=E28011700000REM2 rs=") } }

            disconnect(main)
            val end = System.currentTimeMillis() + 3000
            AppDriver.waitUntil { System.currentTimeMillis() > end }
            assertEquals(2, server.clients.size)
        }
    }

    /** An empty address fails with "Format error" until the user types one and taps Connect. */
    @Test
    fun connectTriesTheTypedAddressAfterAnEmptyOne() {
        LineServer().use { server ->
            val main = openRemoteReader(server, "")
            main.findViewById<EditText>(R.id.etIp).setText("127.0.0.1")
            main.findViewById<View>(R.id.btnConnect).performClick()
            waitForState(main, R.string.connected)
            disconnect(main)
        }
    }
}
