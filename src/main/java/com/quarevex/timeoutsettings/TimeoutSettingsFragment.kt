/*
 * Lets the user pick a regular and a heavy network timeout from two radio groups and save them to
 * app-wide storage. When the view is created, the stored values seed the view model. Radio changes
 * push new values into it, and the collected state decides which radio is checked and whether save
 * is enabled. Saving writes both values and re-initializes the view model with them.
 */
package com.quarevex.timeoutsettings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.AppApplication
import com.R
import com.solrovan.FragmentTimeoutSettingsBinding
import com.quarevex.BindingBaseFragment
import kotlinx.coroutines.launch

class TimeoutSettingsFragment : BindingBaseFragment<FragmentTimeoutSettingsBinding>(FragmentTimeoutSettingsBinding::inflate) {

    private val viewModel: TimeoutSettingsViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Both keys fall back to 60000 ms when nothing is stored, matching the first radio of each
        // group.
        val savedTimeout = AppApplication.getInstance().getInt("network_timeout", 60000)
        val savedHeavyTimeout = AppApplication.getInstance().getInt("heavy_network_timeout", 60000)
        viewModel.initialize(savedTimeout, savedHeavyTimeout)
        
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        binding.rgTimeout.setOnCheckedChangeListener { _, checkedId ->
            val timeout = when (checkedId) {
                R.id.rb60s -> 60000
                R.id.rb90s -> 90000
                R.id.rb120s -> 120000
                R.id.rb150s -> 150000
                else -> 60000
            }
            viewModel.updateTimeout(timeout)
        }

        binding.rgHeavyTimeout.setOnCheckedChangeListener { _, checkedId ->
            val timeout = when (checkedId) {
                R.id.rbHeavy60s -> 60000
                R.id.rbHeavy90s -> 90000
                R.id.rbHeavy120s -> 120000
                R.id.rbHeavy150s -> 150000
                R.id.rbHeavy180s -> 180000
                else -> 60000
            }
            viewModel.updateHeavyTimeout(timeout)
        }

        binding.btnSave.setOnClickListener {
            saveSettings()
        }
    }

    private fun saveSettings() {
        val state = viewModel.uiState.value
        
        AppApplication.getInstance().putInt("network_timeout", state.currentTimeout)
        AppApplication.getInstance().putInt("heavy_network_timeout", state.currentHeavyTimeout)
        // Re-initializing with the values just written matches what the next onViewCreated would
        // read back from storage.
        viewModel.initialize(state.currentTimeout, state.currentHeavyTimeout)
        
        ShowMessageSnackBar(getString(R.string.saved_timeout_settings))
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts on each return,
            // re-applying the current state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    updateUi(state)
                }
            }
        }
    }

    private fun updateUi(state: TimeoutSettingsUiState) {
        // Regular timeout
        val targetRadioId = when (state.currentTimeout) {
            60000 -> R.id.rb60s
            90000 -> R.id.rb90s
            120000 -> R.id.rb120s
            150000 -> R.id.rb150s
            else -> R.id.rb60s
        }
        // check fires the listener above, which sends the mapped value back to the view model, so
        // it is called only when the selection actually differs.
        if (binding.rgTimeout.checkedRadioButtonId != targetRadioId) {
            binding.rgTimeout.check(targetRadioId)
        }

        // Heavy timeout
        val targetHeavyRadioId = when (state.currentHeavyTimeout) {
            60000 -> R.id.rbHeavy60s
            90000 -> R.id.rbHeavy90s
            120000 -> R.id.rbHeavy120s
            150000 -> R.id.rbHeavy150s
            180000 -> R.id.rbHeavy180s
            else -> R.id.rbHeavy60s
        }
        if (binding.rgHeavyTimeout.checkedRadioButtonId != targetHeavyRadioId) {
            binding.rgHeavyTimeout.check(targetHeavyRadioId)
        }

        // Save button
        binding.btnSave.isEnabled = state.isChanged
        binding.btnSave.alpha = if (state.isChanged) 1f else 0.5f
    }
}
