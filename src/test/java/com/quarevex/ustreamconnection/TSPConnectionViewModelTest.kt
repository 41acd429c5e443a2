/*
 * Tests the uStream connection view model with Robolectric's shadow NSD manager and a local
 * LineServer that records the lines it receives. The helpers fire discovery and resolve callbacks
 * by hand through the listeners the view model registered. Each test therefore controls when
 * services appear and when they resolve to the server's loopback port. A single reader found is
 * connected automatically, while several readers wait for connectToService.
 */
package com.quarevex.ustreamconnection

import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import com.quarevex.ustreamconnection.factory.TSPConnectionViewModelFactory
import com.quarevex.ustreamconnection.manager.TcpClientManager
import com.quarevex.ustreamconnection.manager.ZeroconfManager
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.LineServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/** The uStream bridge has no destination; its view model is built as TSPConnectionFragment builds it. */
@RunWith(RobolectricTestRunner::class)
class TSPConnectionViewModelTest {

    private val type = "_ustream-reader._tcp."
    /**
     * A getter, so each use fetches the manager from the application again.
     */
    private val nsd get() = app.getSystemService(NsdManager::class.java)

    private fun viewModel(): TSPConnectionViewModel {
        val zeroconf = ZeroconfManager(nsd, app.getSystemService(WifiManager::class.java),
            app.getSystemService(ConnectivityManager::class.java))
        return TSPConnectionViewModelFactory(zeroconf, TcpClientManager()).create(TSPConnectionViewModel::class.java)
    }

    private fun service(name: String) = NsdServiceInfo().apply { serviceName = name; serviceType = type }

    /** NSD reports the services found on the network. */
    private fun announce(vararg services: NsdServiceInfo) {
        // single() requires exactly one discovery listener for the type, so startDiscovery must
        // already have run.
        val listener = shadowOf(nsd).getDiscoveryListeners(type)!!.single()
        services.forEach { listener.onServiceFound(it) }
    }

    /** NSD answers a pending resolve of [service] with a reader listening on 127.0.0.1:[port]. */
    private fun resolve(service: NsdServiceInfo, port: Int) {
        // Builds a fresh info with the same name, and fires the resolve listener registered for
        // the original service.
        val resolved = service(service.serviceName).apply { host = InetAddress.getLoopbackAddress(); this.port = port }
        shadowOf(nsd).getResolveListeners(service)!!.single().onServiceResolved(resolved)
    }

    /**
     * With no state change to wait for, this polls the clock until the given time has passed.
     */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        AppDriver.waitUntil { System.currentTimeMillis() > end }
    }

    @Test
    fun connectsToTheOnlyReaderFoundAndSendsReads() {
        LineServer().use { server ->
            val vm = viewModel()
            vm.startDiscovery()
            val reader = service("uStream-1")
            announce(reader)
            AppDriver.waitUntil { vm.uiState.value.discoveryStatus == DiscoveryStatus.AutoConnecting("uStream-1") }
            resolve(reader, server.port)
            AppDriver.waitUntil { vm.uiState.value.isConnected }

            vm.sendTag("E28011700000TSP1", -55)
            vm.sendBarcode("4006381333931")
            AppDriver.waitUntil {
                // containsAll ignores order and extra lines, so only the presence of both
                // formatted lines is checked.
                server.lines.containsAll(listOf("EX: ep=E28011700000TSP1 an=1 rs=-55", "BC:4006381333931"))
            }
            vm.disconnect()
        }
    }

    @Test
    fun severalReadersWaitForTheUsersChoice() {
        LineServer().use { server ->
            val vm = viewModel()
            vm.startDiscovery()
            val first = service("uStream-1")
            val second = service("uStream-2")
            // The duplicate uStream-1 and the service of another type must be dropped, which
            // leaves two readers.
            announce(first, second, service("uStream-1"), NsdServiceInfo().apply { serviceName = "printer"; serviceType = "_ipp._tcp." })
            settle(2500)
            assertEquals(listOf("uStream-1", "uStream-2"), vm.uiState.value.foundServices.map { it.serviceName })
            assertEquals(DiscoveryStatus.DevicesFound(2), vm.uiState.value.discoveryStatus)
            // No resolve was started for the first reader, so nothing connected on its own.
            assertTrue(shadowOf(nsd).getResolveListeners(first).isNullOrEmpty())

            // Choosing starts a resolve for this service, which the next line answers.
            vm.connectToService(second)
            resolve(second, server.port)
            AppDriver.waitUntil { vm.uiState.value.isConnected }
            vm.disconnect()
        }
    }
}
