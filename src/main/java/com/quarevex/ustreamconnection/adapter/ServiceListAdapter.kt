/*
 * Feeds a list of discovered services to RecyclerView rows and tracks one selected position and
 * one lock flag shared by all rows. submitList and setLocked replace state and redraw every row. A
 * selection change redraws only the old and new rows. Each bind hands the holder the current flags
 * and a callback that moves the selection.
 */
package com.quarevex.ustreamconnection.adapter

import android.net.nsd.NsdServiceInfo
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solrovan.ItemServiceDeviceBinding

class ServiceListAdapter(
    private val onConnectClick: (NsdServiceInfo) -> Unit
) : RecyclerView.Adapter<ServiceDeviceViewHolder>() {

    private var items: List<NsdServiceInfo> = emptyList()
    /**
     * Index into items, or -1 when nothing is selected.
     */
    private var selectedPosition: Int = -1

    private var isLocked: Boolean = false

    fun submitList(newItems: List<NsdServiceInfo>) {
        items = newItems
        // Keeps the index in range when the list shrinks: selected 3 with 2 new items resets to
        // -1. An index still in range stays on whatever item now sits there.
        if (selectedPosition >= newItems.size) selectedPosition = -1
        notifyDataSetChanged()
    }

    fun setLocked(locked: Boolean) {
        isLocked = locked
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        // Out-of-range positions are ignored and leave the selection unchanged.
        if (position in items.indices) {
            val old = selectedPosition
            selectedPosition = position
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceDeviceViewHolder {
        val binding = ItemServiceDeviceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ServiceDeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ServiceDeviceViewHolder, position: Int) {
        holder.bind(
            service = items[position],
            isSelected = position == selectedPosition,
            isLocked = isLocked,
            onConnectClick = { service -> onConnectClick(service) },
            updateSelection = { pos ->
                val old = selectedPosition
                selectedPosition = pos
                notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
            }
        )
    }

    override fun getItemCount(): Int = items.size
}
