/*
 * Fills one log row from a LogItem, showing "N/A" for a missing exception, version or date. The
 * exception text is limited to three lines unless the adapter says the row is expanded, and a tap
 * on the row sends the bound position back through onToggleExpanded.
 */
package com.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemLogBinding
import com.belvotia.LogItem

@SuppressLint("SetTextI18n")
class LogViewHolder(
    private val binding: ItemLogBinding,
    private val onToggleExpanded: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(log: LogItem, isExpanded: Boolean, position: Int) {
        binding.tvLogId.text = "ID: ${log.id}"
        binding.tvLogException.text = "Exception:\n${log.exception ?: "N/A"}"
        binding.tvLogVersion.text = "Version: ${log.version ?: "N/A"}"
        binding.tvLogDate.text = "Date: ${log.date ?: "N/A"}"
        binding.tvLogSendStatus.text = "Status: ${if (log.isSend) "Sent" else "Unsent"}"

        // Int.MAX_VALUE removes the line limit for expanded rows.
        binding.tvLogException.maxLines = if (isExpanded) Int.MAX_VALUE else 3

        binding.root.setOnClickListener {
            onToggleExpanded(position)
        }
    }
}
