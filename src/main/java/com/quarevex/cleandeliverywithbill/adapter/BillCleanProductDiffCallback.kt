/*
 * Tells RecyclerView's list diffing whether two list entries are the same row and whether that
 * row's shown data changed. Headers match by header kind, and bill headers also by bill number.
 * Products match by product type id together with the undefined flag. Content is compared with ==,
 * so any changed field causes a rebind.
 */
package com.quarevex.cleandeliverywithbill.adapter

import androidx.recyclerview.widget.DiffUtil
import com.quarevex.cleandeliverywithbill.BillCleanProductListItem
import com.quarevex.cleandeliverywithbill.HeaderType

class BillCleanProductDiffCallback : DiffUtil.ItemCallback<BillCleanProductListItem>() {

    override fun areItemsTheSame(
        oldItem: BillCleanProductListItem,
        newItem: BillCleanProductListItem
    ): Boolean {
        return when {
            // Mixed kinds, such as a header against a product, fall through to false.
            oldItem is BillCleanProductListItem.SectionHeader && newItem is BillCleanProductListItem.SectionHeader -> {
                areHeadersTheSame(oldItem.headerType, newItem.headerType)
            }

            oldItem is BillCleanProductListItem.ProductItem && newItem is BillCleanProductListItem.ProductItem -> {
                // A product row keeps its identity while its counts change, so a scan rebinds the
                // row in place instead of moving it. The same id with a different isUndefined
                // counts as a different row.
                oldItem.productTypeId == newItem.productTypeId && oldItem.isUndefined == newItem.isUndefined
            }

            else -> false
        }
    }

    override fun areContentsTheSame(
        oldItem: BillCleanProductListItem,
        newItem: BillCleanProductListItem
    ): Boolean {
        // Compare the entire object; if any field (like scannedCount or count) changed, this returns false
        return oldItem == newItem
    }

    private fun areHeadersTheSame(oldType: HeaderType, newType: HeaderType): Boolean {
        return when {
            // billNo can be null, since the header falls back to a default title. Two null numbers
            // compare equal and count as the same header.
            oldType is HeaderType.BillHeader && newType is HeaderType.BillHeader -> oldType.billNo == newType.billNo
            oldType is HeaderType.OutOfBillHeader && newType is HeaderType.OutOfBillHeader -> true
            oldType is HeaderType.UndefinedHeader && newType is HeaderType.UndefinedHeader -> true
            else -> false
        }
    }
}
