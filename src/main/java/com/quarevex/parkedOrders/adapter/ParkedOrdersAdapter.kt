/*
 * Feeds a RecyclerView a flat list that mixes section headers and parked orders. Each position's
 * item sets its view type, the view type decides which layout and holder are created, and binding
 * casts the holder back to the matching class, so these three overrides must stay in step.
 * updateList replaces the whole list and redraws every row, and taps on order rows go to the
 * callback passed in.
 */
package com.quarevex.parkedOrders.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemParkedOrderBinding
import com.solrovan.ItemParkedOrderHeaderBinding
import com.quarevex.parkedOrders.model.ParkedOrderItem
import com.quarevex.parkedOrders.model.ParkedOrderModel

class ParkedOrdersAdapter(private val onItemClicked: (ParkedOrderModel) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() { // Use generic ViewHolder

    private val parkedOrdersList = mutableListOf<ParkedOrderItem>() // Use sealed class list

    override fun getItemViewType(position: Int): Int {
        // For [Header(MY), Order(a), Order(b), Header(OTHERS)] this gives 0, 1, 1, 0.
        return when (parkedOrdersList[position]) {
            is ParkedOrderItem.Header -> VIEW_TYPE_HEADER
            is ParkedOrderItem.Order -> VIEW_TYPE_ORDER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                // Inflate the header layout
                val binding = ItemParkedOrderHeaderBinding.inflate(inflater, parent, false)
                ParkedOrderHeaderViewHolder(binding)
            }
            VIEW_TYPE_ORDER -> {
                // Inflate the order item layout
                val binding = ItemParkedOrderBinding.inflate(inflater, parent, false)
                ParkedOrdersViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because RecyclerView only binds a holder that was created for this
        // position's view type.
        when (val item = parkedOrdersList[position]) {
            is ParkedOrderItem.Header -> (holder as ParkedOrderHeaderViewHolder).bind(item)
            is ParkedOrderItem.Order -> (holder as ParkedOrdersViewHolder).bind(item.order, onItemClicked)
        }
    }

    override fun getItemCount(): Int = parkedOrdersList.size

    fun updateList(list: List<ParkedOrderItem>) { // Use sealed class list
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // appear only after another updateList call.
        parkedOrdersList.clear()
        parkedOrdersList.addAll(list)
        notifyDataSetChanged()
    }

    // VIEW TYPE Constants
    private companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ORDER = 1
    }
}
