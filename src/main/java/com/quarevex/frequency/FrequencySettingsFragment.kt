/*
 * Lets the user view and change the frequency region of the first connected reader. On resume it
 * stops inventory, calls readTag, waits 600 ms and then asks the reader for its region. The reply
 * arrives in onFrequencyRegionRead, where the raw byte is turned into a FrequencyRegion that seeds
 * the view model. From then on the view model's state drives the progress bar, the save button and
 * the radio selection. Saving sends the selected region's start, interval and quantity through
 * FrequencyConfigurable.
 */
package com.quarevex.frequency

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.AppApplication
import com.R
import com.solrovan.FragmentFrequencySettingsBinding
import com.quarevex.BindingBaseFragment
import com.listener.OnReaderResponseListener
import com.manager.FrequencyConfigurable
import com.manager.ReaderConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FrequencySettingsFragment : BindingBaseFragment<FragmentFrequencySettingsBinding>(
    FragmentFrequencySettingsBinding::inflate
) {
    private val viewModel: FrequencySettingsViewModel by viewModels()
    /**
     * Stays null when no manager was connected as the view was created, and every reader action
     * then returns early. It is resolved only once, so a reader that connects later is not used
     * until the view is recreated.
     */
    private var manager: ReaderConnectionManager? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        findConnectedReader()
        initViews()
        observeViewModel()
        initListener()
    }

    private fun findConnectedReader() {
        // If several managers are connected, the order of the application's list decides which one
        // is used.
        manager = AppApplication.getInstance().connectionManagers.find { it.isConnected() }
    }

    private fun initViews() {
        binding.btnSaveFrequency.setOnClickListener { saveSettings() }
        
        // Any other checked id returns without calling selectRegion, so an id such as -1 from a
        // cleared group is ignored.
        binding.rgFrequency.setOnCheckedChangeListener { _, checkedId ->
            val region = when (checkedId) {
                binding.rbUSA.id -> FrequencyRegion.USA
                binding.rbEurope.id -> FrequencyRegion.EUROPE
                binding.rbChina.id -> FrequencyRegion.CHINA
                else -> return@setOnCheckedChangeListener
            }
            viewModel.selectRegion(region)
        }
    }

    /**
     * Observes the UI state while the view is started and renders it
     */
    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    updateUi(state)
                }
            }
        }
    }

    /**
     * All UI decisions happen here in one place
     */
    private fun updateUi(state: FrequencySettingsUiState) {
        // 1. Loading state
        if (state.isLoading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.contentGroup.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.contentGroup.visibility = View.VISIBLE
        }

        // 2. Save button
        updateSaveButtonState(state.isChanged)

        // 3. Radio group selection
        state.currentRegion?.let { region ->
            val targetId = when (region) {
                FrequencyRegion.USA -> binding.rbUSA.id
                FrequencyRegion.EUROPE -> binding.rbEurope.id
                FrequencyRegion.CHINA -> binding.rbChina.id
            }
            // Checking only on a mismatch stops check() from firing the change listener again and
            // calling selectRegion with the same region.
            if (binding.rgFrequency.checkedRadioButtonId != targetId) {
                binding.rgFrequency.check(targetId)
            }
        }
    }

    private fun updateSaveButtonState(isEnabled: Boolean) {
        binding.btnSaveFrequency.isEnabled = isEnabled
        // A disabled button is dimmed to half opacity.
        binding.btnSaveFrequency.alpha = if (isEnabled) 1.0f else 0.5f
    }

    private fun initListener() {
        onReaderResponseListener = object : OnReaderResponseListener() {
            override fun onFrequencyRegionRead(mac: String, region: Byte) {
                // The callback can arrive after the fragment is detached, when getString and the
                // snackbar are not usable.
                if (!isAdded) return
                lifecycleScope.launch(Dispatchers.Main) {
                    handleFrequencyRead(region)
                }
            }
        }
    }

    private fun handleFrequencyRead(rawRegion: Byte) {
        val freqManager = manager as? FrequencyConfigurable ?: return
        // The reader's start frequency is queried only for raw byte 0x04. Every other byte passes
        // 0, so fromRegionByte relies on the start frequency only in that case.
        val freqStart = if (rawRegion == 0x04.toByte()) freqManager.getFrequencyStart() else 0
        
        val region = FrequencyRegion.fromRegionByte(rawRegion, freqStart)
        if (region != null) {
            // Seeds the view model with the region the reader reports, which then sets the radio
            // group through updateUi.
            viewModel.initialize(region)
        } else {
            ShowMessageSnackBar(getString(R.string.unknown_frequency_region))
        }
    }

    private fun saveSettings() {
        val currentState = viewModel.uiState.value
        // Does nothing if no region is selected or the manager cannot configure frequency.
        val region = currentState.currentRegion ?: return
        val freqManager = manager as? FrequencyConfigurable ?: return

        // Nothing is returned or checked here, so the snackbar below appears whatever the reader
        // does with the request.
        freqManager.setUserDefinedFrequency(
            region.startFreq,
            region.interval,
            region.quantity
        )

        val message = when (region) {
            FrequencyRegion.USA -> getString(R.string.applying_usa_settings)
            FrequencyRegion.EUROPE -> getString(R.string.applying_europe_settings)
            FrequencyRegion.CHINA -> getString(R.string.applying_china_settings)
        }
        ShowMessageSnackBar(message)
    }

    override fun onResume() {
        super.onResume()
        // Skips the query when the reader has no manager or is no longer connected.
        val connectedManager = manager ?: return
        if (!connectedManager.isConnected()) return

        // Inventory is stopped before the region query is sent.
        connectedManager.stopInventory()
        
        // Runs on the IO dispatcher. The 600 ms delay separates readTag from getFrequencyRegion,
        // and the answer comes back through onFrequencyRegionRead.
        lifecycleScope.launch(Dispatchers.IO) {
            AppApplication.getInstance().readTag()
            delay(600)
            (connectedManager as? FrequencyConfigurable)?.getFrequencyRegion()
        }
    }
}
