/*
 * Gives the settings, tools and bridge tests three kinds of help: seeing which navigation screen
 * is up, finding a dialog by its title, and reading records that the stub server holds. It also
 * has two loopback servers. LineServer accepts TCP clients and collects every line they send,
 * using one thread per client. TlsFront serves HTTPS with a key pair generated at construction and
 * relays each request to its target URL, copying the status and body back. Both servers are
 * AutoCloseable, and a test should close them to free their ports and stop accepting.
 */
package com.support

import android.app.Dialog
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.R
import com.google.gson.JsonObject
import com.welnonex.MainActivity
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

/** Helpers for the settings, tools and bridge screens. */
object SettingsDriver {

    /** The screen the navigation host shows. */
    fun screen(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.primaryNavigationFragment

    /** Waits until the navigation host shows a screen of [type]. */
    fun <T : Fragment> waitForScreen(main: MainActivity, type: Class<T>): T {
        // An IllegalStateException from the wait is rethrown as an AssertionError that names the
        // expected type and the screen actually shown, so a failure reports both.
        try {
            // Requiring isResumed as well as the type keeps the caller from getting a fragment
            // that is still starting or already leaving.
            AppDriver.waitUntil { type.isInstance(screen(main)) && screen(main)!!.isResumed }
        } catch (e: IllegalStateException) {
            throw AssertionError("expected ${type.simpleName}, showing ${screen(main)?.javaClass?.simpleName}", e)
        }
        return type.cast(screen(main))
    }

    /** The shown dialog whose popup title (tvTitle) reads [title], or null. */
    fun dialogTitled(title: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        // The list keeps dialogs after they close, so isShowing filters those out; lastOrNull
        // prefers the most recently shown match.
        it.isShowing && it.findViewById<TextView?>(R.id.tvTitle)?.text?.toString() == title
    }

    /**
     * A list the stub server keeps of what the app posted (a field of its data, e.g. "clientlogs"),
     * read under the server's lock. The server offers no endpoint that lists these.
     */
    fun serverRecords(field: String): List<JsonObject> {
        // "store" is static, so get(null) reads it without an instance.
        val store = StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        synchronized(store) {
            val data = store.javaClass.getDeclaredField("d").apply { isAccessible = true }.get(store)
            @Suppress("UNCHECKED_CAST")
            val list = data.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(data) as List<JsonObject>
            // Gson's deepCopy gives the caller objects it can read or change without touching the
            // server's own records; the copying happens while the store's monitor is held.
            return list.map { it.deepCopy() }
        }
    }
}

/** A TCP server on 127.0.0.1 that keeps the lines its clients send. */
class LineServer : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port on loopback, with a backlog of 50 pending
     * connections.
     */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort
    /**
     * Both lists are filled by background threads while the test reads them, hence copy-on-write
     * lists.
     */
    val lines = CopyOnWriteArrayList<String>()
    val clients = CopyOnWriteArrayList<Socket>()

    init {
        thread(isDaemon = true) {
            while (true) {
                // accept throws once close() has closed the server socket; runCatching turns that
                // into null, which ends the loop.
                val client = runCatching { server.accept() }.getOrNull() ?: break
                clients.add(client)
                thread(isDaemon = true) {
                    // Each reader thread ends on end of stream or when close() closes its socket;
                    // lines from all clients land in one list in arrival order.
                    runCatching { client.getInputStream().bufferedReader().forEachLine { lines.add(it) } }
                }
            }
        }
    }

    override fun close() {
        server.close()
        // The server socket is closed first, so no new client joins while the accepted ones are
        // being closed.
        clients.forEach { it.close() }
    }
}

/**
 * An HTTPS front on 127.0.0.1 for [target] (the stub server), with a self-signed certificate made
 * by the JDK's keytool, as a server with its own certificate would have. It passes each request on.
 */
class TlsFront(private val target: String) : AutoCloseable {
    private val server: HttpsServer
    val url: String

    init {
        val dir = Files.createTempDirectory("tlsfront")
        val store = dir.resolve("server.p12").toString()
        val keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", store,
            "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start()
        // The output is read before waitFor, so keytool cannot block on a full pipe.
        val output = process.inputStream.readAllBytes().decodeToString()
        // A nonzero exit fails construction with keytool's combined output as the message.
        check(process.waitFor() == 0) { output }
        val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream(store).use { load(it, PASSWORD.toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, PASSWORD.toCharArray()) }.keyManagers
        // Null trust managers and random source select the JDK defaults; only the server's key is
        // supplied.
        val ssl = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        // The "/" context matches every path, so each request reaches forward.
        server.createContext("/") { forward(it) }
        server.start()
        url = "https://127.0.0.1:${server.address.port}"
    }

    private fun forward(exchange: HttpExchange) {
        // The full request URI, query included, is appended to target.
        val connection = URL(target + exchange.requestURI.toString()).openConnection() as HttpURLConnection
        connection.requestMethod = exchange.requestMethod
        // Only these two headers are copied; every other request header is dropped.
        for (name in listOf("Authorization", "Content-Type")) {
            exchange.requestHeaders.getFirst(name)?.let { connection.setRequestProperty(name, it) }
        }
        val body = exchange.requestBody.readAllBytes()
        // A body is written only when one arrived, so body-less requests go out without output.
        if (body.isNotEmpty()) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body) }
        }
        val status = connection.responseCode
        // responseCode does not throw on error statuses; for example, a 404 is read from
        // errorStream, and a null stream yields an empty body.
        val answer = (if (status < 400) connection.inputStream else connection.errorStream)?.readAllBytes() ?: ByteArray(0)
        exchange.responseHeaders.set("Content-Type", connection.contentType ?: "application/json")
        // With the JDK server a length of 0 means a chunked reply, which here still carries an
        // empty body.
        exchange.sendResponseHeaders(status, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }

    /**
     * Stops at once, without waiting for exchanges in progress.
     */
    override fun close() = server.stop(0)

    private companion object {
        const val PASSWORD = "front-secret"
    }
}
