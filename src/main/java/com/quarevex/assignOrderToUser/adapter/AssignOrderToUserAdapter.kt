/*
 * Backs a RecyclerView of order detail rows, inflating one product item layout per row and passing
 * each row's model and the shared click callback to the view holder on bind.
 */
package com.quarevex.assignOrderToUser.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemOrderProductBinding
import com.quarevex.assignOrderToUser.model.OrderDetailModel

class AssignOrderToUserAdapter(
    private val clickListener: (OrderDetailModel) -> Unit
) :
    RecyclerView.Adapter<AssignOrderToUserViewHolder>() {

    private val items = mutableListOf<OrderDetailModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignOrderToUserViewHolder {
        val binding = ItemOrderProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AssignOrderToUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AssignOrderToUserViewHolder, position: Int) {
        holder.bind(items[position], clickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the whole list and redraws every row; the elements are copied into the internal
     * list, so later changes to the caller's list are not shown.
     */
    fun updateData(newItems: List<OrderDetailModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
