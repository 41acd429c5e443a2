/*
 * Shows the title of a section header row in the parked orders list, chosen from the header's
 * type.
 */
package com.quarevex.parkedOrders.adapter

import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemParkedOrderHeaderBinding
import com.quarevex.parkedOrders.model.HeaderType
import com.quarevex.parkedOrders.model.ParkedOrderItem

class ParkedOrderHeaderViewHolder(private val binding: ItemParkedOrderHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(header: ParkedOrderItem.Header) {
        val context = binding.root.context
        // The when has no else branch, so a new HeaderType value will not compile until it gets a
        // title here.
        binding.tvHeaderTitle.text = when (header.type) {
            HeaderType.MY_PARKED_ORDERS -> context.getString(R.string.my_parked_orders)
            HeaderType.OTHERS_PARKED_ORDERS -> context.getString(R.string.others_parked_orders)
        }
    }
}
