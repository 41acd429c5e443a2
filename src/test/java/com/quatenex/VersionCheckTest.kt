/*
 * Checks the app's update prompt when the stub server advertises a newer version. Before each test
 * a temporary copy of the server's seed is edited and the server is started from it, and after
 * each test the seed property is cleared. One test accepts the update and checks the install
 * request and the downloaded bytes. The other refuses the update and expects the app to close.
 */
package com.quatenex

import android.content.Intent
import android.view.View
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.SettingsDriver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {

    /**
     * Bytes written as the served package file; the download test compares the saved file with
     * them byte for byte.
     */
    private val apk = "new app package".toByteArray()

    /** The server offers version 490 (the app is 489) and an APK to download. */
    @Before
    fun newerVersionOnTheServer() {
        val dir = Files.createTempDirectory("seed")
        val apkFile = dir.resolve("android-all.apk")
        Files.write(apkFile, apk)
        // Both replacements need the seed's exact spacing, because String.replace leaves the text
        // unchanged when it finds no match.
        val seed = Files.readString(Paths.get("stubs/server/seed.json"))
            .replace("\"appversion\": 489", "\"appversion\": 490")
            .replace("\"apkfile\": \"\"", "\"apkfile\": \"android-all.apk\"")
        // Fails setup at once if the version edit matched nothing, rather than letting the update
        // dialog silently never appear.
        check(seed.contains("\"appversion\": 490"))
        Files.writeString(dir.resolve("seed.json"), seed)
        System.setProperty("stubserver.seed", dir.resolve("seed.json").toString())
        StubServer.start(0)
    }

    /** The next test starts the server again from the plain seed. */
    @After
    fun plainServerAgain() {
        System.clearProperty("stubserver.seed")
    }

    private fun updateDialog() = SettingsDriver.dialogTitled(app.getString(R.string.update_apk))

    @Test
    fun asksToUpdateAndInstallsTheDownloadedPackage() {
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.waitUntil { updateDialog() != null }
        updateDialog()!!.findViewById<View>(R.id.btnPositive).performClick()

        var install: Intent? = null
        AppDriver.waitUntil {
            // Drains the activities started so far and keeps the first one with ACTION_VIEW; any
            // started before it are consumed, and the wait polls again until one appears.
            install = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The download is stored as android.apk in the app's files directory, not under the served
        // name.
        assertArrayEquals(apk, File(app.filesDir, "android.apk").readBytes())
    }

    @Test
    fun refusingTheUpdateClosesTheApp() {
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.waitUntil { updateDialog() != null }
        updateDialog()!!.findViewById<View>(R.id.btnNegative).performClick()
        // The negative button finishes the main activity.
        assertTrue(main.isFinishing)
    }
}
