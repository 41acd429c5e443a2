/*
 * Displays DetailUi rows with a single holder type. setItems copies the caller's elements into the
 * adapter's own list and redraws everything.
 */
package com.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.RowOrderDetailItemBinding
import com.belvotia.DetailUi

class OrderListDetailAdapter : RecyclerView.Adapter<OrderListDetailViewHolder>() {

    private val items: MutableList<DetailUi> = mutableListOf()

    /**
     * The old items are cleared before adding, so an empty list leaves the adapter with no rows.
     */
    fun setItems(items: List<DetailUi>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListDetailViewHolder {
        val binding = RowOrderDetailItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return OrderListDetailViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OrderListDetailViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
