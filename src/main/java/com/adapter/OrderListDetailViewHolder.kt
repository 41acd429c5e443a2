/*
 * Binds one order detail line: the product type, the ordered and prepared amounts with their unit,
 * and a completion percentage shown as text and on a progress bar.
 */
package com.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.RowOrderDetailItemBinding
import com.belvotia.DetailUi

@SuppressLint("SetTextI18n")
class OrderListDetailViewHolder(
    private val binding: RowOrderDetailItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: DetailUi) {
        binding.apply {
            tvProductType.text = item.productType
            tvAmount.text = "${item.amount} ${item.unit}"
            tvPreparedAmount.text = "${item.preparedAmount} ${item.unit}"
            tvProgressBarValue.text = "%${calculateValue(item.amount, item.preparedAmount)}"
            progressBar.progress = calculateValue(item.amount, item.preparedAmount)
        }
    }

    /**
     * Gives prepared as a truncated whole percentage of amount: amount 3 and prepared 2 give 66. A
     * zero amount returns 0 before any division, and prepared 5 of 4 gives 125.
     */
    private fun calculateValue(amount: Int, preparedAmount: Int): Int {
        if (amount == 0) return 0
        if (preparedAmount == 0) return 0
        return ((preparedAmount.toDouble() / amount) * 100).toInt()
    }
}
