/*
 * Shows the stored logs in a list. Once the view exists, loadLogs shows the progress bar, reads
 * the logs through databaseHelper on the IO dispatcher, and then back on the main thread hands
 * them to the adapter. Finally it shows either the list or the empty message.
 */
package com.quarevex

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.adapter.LogsAdapter
import com.manager.WrapContentLinearLayoutManager
import com.solrovan.FragmentLogsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The logs screen (nav_logs, opened from Settings): the stored exception logs, newest first, with
 * their send status. The table is read off the main thread.
 */
class LogsFragment : BindingBaseFragment<FragmentLogsBinding>(FragmentLogsBinding::inflate) {

    /**
     * One adapter per fragment instance. It outlives a recreated view and is attached again in
     * onViewCreated.
     */
    private val logsAdapter = LogsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvLogs.layoutManager = WrapContentLinearLayoutManager(requireContext())
        binding.rvLogs.adapter = logsAdapter
        loadLogs()
    }

    private fun loadLogs() {
        binding.progressBar.visibility = View.VISIBLE
        binding.tvNoLogs.visibility = View.GONE
        // Tied to the view's lifecycle, so the coroutine is cancelled with the view and never
        // touches a destroyed binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val logs = withContext(Dispatchers.IO) {
                databaseHelper.GetLogs()
            }
            // Resumes on the main thread after the IO block, so the adapter and views are updated
            // there.
            logsAdapter.setLogs(logs)
            binding.progressBar.visibility = View.GONE
            binding.tvNoLogs.visibility = if (logs.isEmpty()) View.VISIBLE else View.GONE
            binding.rvLogs.visibility = if (logs.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
