/*
 * Fills a section header row with a title and a count, both chosen by header kind.
 */
package com.quarevex.cleandeliverywithbill.adapter

import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemSectionHeaderBinding
import com.quarevex.cleandeliverywithbill.BillCleanProductListItem
import com.quarevex.cleandeliverywithbill.HeaderType

class HeaderViewHolder(private val binding: ItemSectionHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: BillCleanProductListItem.SectionHeader) {
        // A bill header shows its bill number, or the default delivery-bill text when the number
        // is null.
        val headerTitle = when (val headerType = item.headerType) {
            is HeaderType.BillHeader -> headerType.billNo ?: binding.root.context.getString(R.string.delivery_bill)
            is HeaderType.OutOfBillHeader -> binding.root.context.getString(R.string.off_delivery_bill)
            is HeaderType.UndefinedHeader -> binding.root.context.getString(R.string.undefined)
        }
        binding.tvSectionTitle.text = headerTitle

        // Out-of-bill sections show only the total, e.g. "4". Bill and undefined sections show
        // scanned over total, so 3 of 5 gives "3/5".
        val headerCount = if (item.headerType is HeaderType.OutOfBillHeader) {
            item.count.toString()
        } else {
            "${item.scannedCount}/${item.count}"
        }
        binding.tvSectionCount.text = headerCount
    }
}
