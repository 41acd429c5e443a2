/*
 * Shows OrderUi rows and sends row taps, as order ids, to a listener set through setOnItemClick;
 * setItems copies the given list and redraws every row.
 */
package com.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.RowOrderItemBinding
import com.belvotia.OrderUi

class OrderListAdapter : RecyclerView.Adapter<OrderListViewHolder>() {

    private val items: MutableList<OrderUi> = mutableListOf()
    private var onItemClick: ((Int) -> Unit)? = null
    fun setOnItemClick(onItemClick: (Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setItems(items: List<OrderUi>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListViewHolder {
        val binding = RowOrderItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // The listener is read when the holder is created, so setOnItemClick must run before rows
        // are first created. Holders made earlier keep the earlier or null listener.
        return OrderListViewHolder(binding, onItemClick)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OrderListViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
