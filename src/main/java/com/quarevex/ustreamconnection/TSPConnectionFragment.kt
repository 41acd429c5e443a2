/*
 * Lists the network services that discovery finds, lets the user connect to one by tapping it, and
 * forwards tag and barcode reads to the view model. onViewCreated wires the list and controls,
 * starts observing the view model's UI state, then starts discovery. Each state emission is drawn
 * by render. A second collector watches only the RFID flag and switches the reader between tag and
 * barcode reading when that flag changes. onResume installs the reader listener, which passes only
 * non-null reads on to the view model.
 */
package com.quarevex.ustreamconnection

import android.content.Context
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.AppApplication
import com.R
import com.solrovan.FragmentClientBinding
import com.quarevex.BindingBaseFragment
import com.quarevex.ustreamconnection.adapter.ServiceListAdapter
import com.quarevex.ustreamconnection.factory.TSPConnectionViewModelFactory
import com.quarevex.ustreamconnection.manager.TcpClientManager
import com.quarevex.ustreamconnection.manager.ZeroconfManager
import com.listener.OnReaderResponseListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class TSPConnectionFragment : BindingBaseFragment<FragmentClientBinding>(
    FragmentClientBinding::inflate
) {


    /**
     * The factory block runs only when the view model is first created, so these managers are
     * built once per view model instance. The NSD and connectivity services come from the fragment
     * context, and the Wi-Fi service from the application context.
     */
    private val viewModel: TSPConnectionViewModel by viewModels {
        val nsdManager = requireContext().getSystemService(Context.NSD_SERVICE) as NsdManager
        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val zeroconfManager = ZeroconfManager(nsdManager, wifiManager, connectivityManager)
        val tcpClientManager = TcpClientManager()

        TSPConnectionViewModelFactory(
            zeroconfManager = zeroconfManager,
            tcpClientManager = tcpClientManager
        )
    }


    /**
     * Assigned in setupRecyclerView, which onViewCreated calls before observeUiState, so render
     * always finds it initialised.
     */
    private lateinit var serviceAdapter: ServiceListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupListeners()
        observeUiState()

        viewModel.startDiscovery()
    }

    private fun setupRecyclerView() {
        // Tapping a row passes that row's service info to the view model to connect.
        serviceAdapter = ServiceListAdapter { serviceInfo ->
            viewModel.connectToService(serviceInfo)
        }
        binding.rvFoundServices.layoutManager = LinearLayoutManager(context)
        binding.rvFoundServices.adapter = serviceAdapter
    }

    private fun setupListeners() {
        binding.btnRestartDiscovery.setOnClickListener {
            viewModel.restartDiscovery()
        }
        // render swaps this listener for an equivalent one whenever it corrects the switch
        // position.
        binding.swReadingMode.setOnCheckedChangeListener { _, isChecked ->
            viewModel.toggleReadingMode(isChecked)
        }
    }

    /**
     * ViewModel'deki UI durumunu dinler ve her değişiklikte [render] metodunu çağırır.
     */
    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is at least STARTED. They are cancelled on
            // stop and relaunched on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state -> render(state) }
                }
                // Mapping to isRfidMode and applying distinctUntilChanged means the reader is
                // switched only when the flag changes, not on every state update. The first
                // emission always triggers one call.
                launch {
                    viewModel.uiState
                        .map { it.isRfidMode }
                        .distinctUntilChanged()
                        .collect { readRfid ->
                            if (readRfid) {
                                AppApplication.getInstance().readTag()
                            } else {
                                AppApplication.getInstance().readBarcode()
                            }
                        }
                }
            }
        }
    }

    internal fun render(state: TSPConnectionUiState) {
        serviceAdapter.submitList(state.foundServices)
        serviceAdapter.setLocked(state.isConnected)
        binding.rvFoundServices.visibility = if (state.isDiscoveryVisible) View.VISIBLE else View.GONE

        // The when must cover every DiscoveryStatus case to be used as an expression. Idle clears
        // the status text.
        binding.tvDiscoveryStatus.text = when (val status = state.discoveryStatus) {
            is DiscoveryStatus.Idle -> ""
            is DiscoveryStatus.Scanning -> getString(R.string.status_scanning_ustream)
            is DiscoveryStatus.Stopping -> getString(R.string.status_stopping_discovery)
            is DiscoveryStatus.Stopped -> getString(R.string.status_discovery_stopped)
            is DiscoveryStatus.NoDevicesFound -> getString(R.string.status_no_devices_found)
            is DiscoveryStatus.Gathering -> getString(R.string.status_gathering_services)
            is DiscoveryStatus.ServiceLost -> getString(R.string.status_service_lost)
            is DiscoveryStatus.AutoConnecting -> getString(R.string.status_auto_connecting, status.serviceName)
            is DiscoveryStatus.DevicesFound -> getString(R.string.status_found_n_devices, status.count)
            is DiscoveryStatus.Error -> getString(R.string.status_discovery_failed, status.message)
        }
        val modeText = getString(if (state.isRfidMode) R.string.rfid else R.string.barcode)
        binding.tvModeStatus.text = getString(R.string.current_mode_status, modeText)

        binding.btnRestartDiscovery.isEnabled = !state.isConnected

        // This holds only when connected and exactly one service is listed. For example, one
        // service selects row 0, while two services select nothing.
        if (state.isConnected && state.foundServices.isNotEmpty() && state.foundServices.size == 1) {
            serviceAdapter.selectItem(0)
        }

        // A checked switch means barcode mode, so the desired switch state is the inverse of
        // isRfidMode.
        val desiredBarcodeState = !state.isRfidMode
        if (binding.swReadingMode.isChecked != desiredBarcodeState) {
            // The listener is detached so that this programmatic change does not call
            // toggleReadingMode and feed back into the view model. Afterwards a listener is
            // reattached that reads the switch's current checked value.
            binding.swReadingMode.setOnCheckedChangeListener(null)
            binding.swReadingMode.isChecked = desiredBarcodeState
            binding.swReadingMode.setOnCheckedChangeListener { _, _ ->
                viewModel.toggleReadingMode(binding.swReadingMode.isChecked)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new listener replaces the previous one on every resume. The MAC address is ignored and
        // null payloads are dropped.
        onReaderResponseListener = object : OnReaderResponseListener() {
            override fun onTagRead(
                macAddress: String?,
                epcValue: String?,
                rssi: Int,
            ) {
                epcValue?.let { viewModel.sendTag(it, rssi) }
            }

            override fun onBarcodeRead(
                macAddress: String?,
                barcodeData: String?,
            ) {
                barcodeData?.let { viewModel.sendBarcode(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
