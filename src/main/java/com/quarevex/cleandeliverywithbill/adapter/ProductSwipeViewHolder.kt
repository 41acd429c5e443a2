package com.quarevex.cleandeliverywithbill.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemBillProductSwipeBinding
import com.quarevex.cleandeliverywithbill.BillCleanProductListItem

/**
 * ViewHolder for swipeable undefined (off-bill) items.
 */
class ProductSwipeViewHolder(private val binding: ItemBillProductSwipeBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * The undefined flag forces the undefined label even when a name is present.
     */
    fun bind(item: BillCleanProductListItem.ProductItem, onDelete: ((BillCleanProductListItem.ProductItem) -> Unit)?) = with(binding) {
        // Display the product name as "Undefined" if no product name is provided or the item is undefined.
        tvProductName.text = if (!item.productTypeName.isBlank() && !item.isUndefined) {
            item.productTypeName
        } else {
            root.context.getString(R.string.undefined)
        }
        // For undefined items, display the total count only.
        tvProductCount.text = item.count.toString()
        // Always use black text for undefined items.
        val contentColor = ContextCompat.getColor(root.context, R.color.black)
        tvProductName.setTextColor(contentColor)
        tvProductCount.setTextColor(contentColor)
        // Reset swipe state.
        swipeReveal.close(false)
        // The extra layout pass is posted so it runs after the current pass, once the closed state
        // is applied.
        root.post {
            swipeReveal.requestLayout()
        }
        // The listener is replaced on every bind so it captures the item bound now, not one from
        // an earlier use of this holder. With no callback set, a tap only closes the row.
        flDelete.setOnClickListener {
            onDelete?.invoke(item)
            swipeReveal.close(true)
        }
    }
}
