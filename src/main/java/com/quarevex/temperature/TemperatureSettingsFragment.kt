/*
 * Shows a temperature reading from whichever reader manager in the application's list first
 * reports itself connected. The fragment's views, the view-model state and the reader are linked
 * in a loop: readings from a registered listener go into the view model, and its state flows back
 * into updateUi while the view is at least STARTED. Fetches start on swipe-to-refresh or on
 * resume, but only if viewModel.shouldFetch() allows them. A fetch marks the state as loading,
 * asks the reader for a temperature on the IO dispatcher, and clears loading after 5 seconds if
 * nothing has cleared it by then.
 */
package com.quarevex.temperature

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.AppApplication
import com.R
import com.solrovan.FragmentTemperatureSettingsBinding
import com.quarevex.BindingBaseFragment
import com.manager.Orca50ConnectionManager
import com.manager.ReaderConnectionManager
import com.manager.TemperatureMeasure
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemperatureSettingsFragment : BindingBaseFragment<FragmentTemperatureSettingsBinding>(
    FragmentTemperatureSettingsBinding::inflate
) {
    /**
     * Stays null when no manager reports connected, and every reader call below then does nothing.
     */
    private var manager: ReaderConnectionManager? = null
    private val viewModel: TemperatureViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findConnectedReader()
        initViews()
        observeViewModel()
        initListener()
    }

    private fun findConnectedReader() {
        // Runs once per view creation, so a reader that connects later is not picked up until the
        // view is recreated.
        manager = AppApplication.getInstance().connectionManagers.find { it.isConnected() }
    }

    private fun initViews() {
        binding.swipeRefresh.setOnRefreshListener {
            if (viewModel.shouldFetch()) {
                fetchTemperature()
            } else {
                // No fetch will run to end the refresh, so the spinner is stopped here directly.
                ShowMessageSnackBar(getString(R.string.temperature_throttle_message))
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    updateUi(state)
                }
            }
        }
    }

    internal fun updateUi(state: TemperatureUiState) {
        // Only ever switches the indicator off; the swipe gesture itself turns it on.
        if (!state.isLoading) binding.swipeRefresh.isRefreshing = false

        state.temperature?.let {
            binding.tvTemperature.text = "${it}°C"
        }

        // lastUpdate is passed to Date as milliseconds since the epoch, and zero or less means the
        // label is blanked.
        if (state.lastUpdate > 0) {
            val date = Date(state.lastUpdate)
            val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            binding.tvLastUpdate.text = getString(R.string.last_update, format.format(date))
        } else {
            binding.tvLastUpdate.text = ""
        }
    }

    private fun initListener() {
        when (manager) {
            is TemperatureMeasure -> (manager as TemperatureMeasure).registerTemperatureListener { currentTemperature ->
                if (!isAdded) return@registerTemperatureListener
                // Readings that arrive after the fragment is detached are dropped, and the rest
                // are handed to the view model on the main dispatcher.
                lifecycleScope.launch(Dispatchers.Main) {
                    viewModel.updateTemperature(currentTemperature)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null replaces the listener, so the reader stops calling back into this fragment
        // once its view is gone.
        when(manager) {
            is TemperatureMeasure -> (manager as TemperatureMeasure).registerTemperatureListener(null)
        }
    }

    private fun fetchTemperature() {
        // Only this manager type offers getTemperature; with any other manager the spinner just
        // stops.
        val connectManager = manager as? Orca50ConnectionManager ?: run {
            binding.swipeRefresh.isRefreshing = false
            return
        }

        viewModel.setLoading(true)



        lifecycleScope.launch(Dispatchers.IO) {
            try {
                AppApplication.getInstance().readTag()
                kotlinx.coroutines.delay(200)
                // The return value is ignored; the timeout below only checks whether loading has
                // ended in the meantime.
                connectManager.getTemperature()

                // Set timeout
                launch(Dispatchers.Main) {
                    // Runs as a child of the IO coroutine; for example, with no reading after 5000
                    // ms, loading is cleared and a toast is shown.
                    kotlinx.coroutines.delay(5000)
                    if (viewModel.uiState.value.isLoading) {
                        viewModel.setLoading(false)
                        Toast.makeText(requireContext(), getString(R.string.timeout_no_response), Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Loading is cleared on failure so that the state does not stay busy.
                launch(Dispatchers.Main) { viewModel.setLoading(false) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Check with View Model if we are allowed to fetch
        if (viewModel.shouldFetch()) {
            lifecycleScope.launch(Dispatchers.IO) {
                manager?.let { connectManager ->
                    if (connectManager.isConnected) {
                        // Any running inventory is stopped first, and after a 500 ms pause
                        // fetchTemperature repeats readTag with its own 200 ms pause.
                        connectManager.stopInventory()
                        AppApplication.getInstance().readTag()
                        kotlinx.coroutines.delay(500)
                        fetchTemperature()
                    }
                }
            }
        }

    }
}
