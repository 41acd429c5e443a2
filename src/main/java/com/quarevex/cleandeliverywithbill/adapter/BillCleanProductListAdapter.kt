/*
 * Shows section headers and product rows in a RecyclerView and diffs each submitted list with
 * BillCleanProductDiffCallback. getItemViewType picks one of three row layouts, onCreateViewHolder
 * inflates the matching binding and holder, and onBindViewHolder hands the item to that holder.
 * Rows whose productTypeId is -1 get the swipe layout only while swipe is enabled. The holder
 * receives onDeleteItem's current value at bind time, so a later assignment reaches only rows
 * bound afterwards.
 */
package com.quarevex.cleandeliverywithbill.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemBillProductBinding
import com.solrovan.ItemBillProductSwipeBinding
import com.solrovan.ItemSectionHeaderBinding
import com.quarevex.cleandeliverywithbill.BillCleanProductListItem

class BillCleanProductListAdapter :
    ListAdapter<BillCleanProductListItem, RecyclerView.ViewHolder>(BillCleanProductDiffCallback()) {
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_PRODUCT = 1
        private const val VIEW_TYPE_PRODUCT_SWIPEABLE = 2
    }

    /**
     * Null means a delete tap on a swipeable row only closes the swipe.
     */
    var onDeleteItem: ((BillCleanProductListItem.ProductItem) -> Unit)? = null
    private var swipeEnabled: Boolean = false

    /**
     * Switching swipe changes the view type of every -1 row. The item diff cannot detect this
     * because the items are unchanged, so the whole list is rebound and those rows are re-created
     * with the other layout.
     */
    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is BillCleanProductListItem.SectionHeader -> VIEW_TYPE_HEADER
            is BillCleanProductListItem.ProductItem -> {
                // Example: a product with id -1 gets type 2 while swipe is on and type 1 when it
                // is off. Any other id always gets type 1.
                if (item.productTypeId == -1 && swipeEnabled)
                    VIEW_TYPE_PRODUCT_SWIPEABLE else VIEW_TYPE_PRODUCT
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = ItemSectionHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }

            VIEW_TYPE_PRODUCT -> {
                val binding = ItemBillProductBinding.inflate(inflater, parent, false)
                ProductViewHolder(binding)
            }

            VIEW_TYPE_PRODUCT_SWIPEABLE -> {
                val binding = ItemBillProductSwipeBinding.inflate(inflater, parent, false)
                ProductSwipeViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is BillCleanProductListItem.SectionHeader -> (holder as HeaderViewHolder).bind(item)
            is BillCleanProductListItem.ProductItem -> {
                // getItemViewType already chose the holder type, so a product that reaches any
                // other holder is left unbound instead of being cast.
                when (holder) {
                    is ProductViewHolder -> holder.bind(item)
                    is ProductSwipeViewHolder -> holder.bind(item, onDeleteItem)
                    else -> return
                }
            }
        }
    }
}
