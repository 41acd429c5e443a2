/*
 * Adapts a replaceable list of LogItem to log rows and tracks which rows are expanded by their
 * position. Each holder gets toggleExpanded as its tap callback. A toggle flips that position in
 * the set and rebinds only that row, while setLogs replaces the data and redraws every row.
 */
package com.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemLogBinding
import com.belvotia.LogItem

class LogsAdapter : RecyclerView.Adapter<LogViewHolder>() {

    private var logs: MutableList<LogItem> = mutableListOf()
    private val expandedItems = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val binding = ItemLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LogViewHolder(binding, ::toggleExpanded)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        holder.bind(logs[position], expandedItems.contains(position), position)
    }

    override fun getItemCount(): Int = logs.size

    fun setLogs(newLogs: List<LogItem>) {
        logs.clear()
        logs.addAll(newLogs)
        // Expansion is keyed by position, so it is cleared to keep old expanded positions from
        // applying to the new logs.
        expandedItems.clear()
        notifyDataSetChanged()
    }

    private fun toggleExpanded(position: Int) {
        if (expandedItems.contains(position)) {
            expandedItems.remove(position)
        } else {
            expandedItems.add(position)
        }
        notifyItemChanged(position)
    }
}
