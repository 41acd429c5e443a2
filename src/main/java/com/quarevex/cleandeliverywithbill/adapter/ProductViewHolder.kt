/*
 * Binds one non-swipeable product row and colours it by scan progress. Rows with productTypeId -1
 * show only the total on a white background with no progress bar, then return early. Other rows
 * compute scanned/count as a fraction. None scanned turns the row red and fully scanned turns it
 * green. Anything in between keeps a transparent row and draws a yellow bar whose width is that
 * fraction of the row width. Holders are recycled, so every branch resets the background, the bar
 * width and both text colours.
 */
package com.quarevex.cleandeliverywithbill.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemBillProductBinding
import com.quarevex.cleandeliverywithbill.BillCleanProductListItem

class ProductViewHolder(private val binding: ItemBillProductBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: BillCleanProductListItem.ProductItem) {
        // Bind the product name.
        binding.tvProductName.text = if (!item.productTypeName.isBlank() && !item.isUndefined) {
            item.productTypeName
        } else {
            // Fallback text if name is missing or the item is undefined.
            binding.root.context.getString(R.string.undefined)
        }

        // For undefined items, show only the total count.
        binding.tvProductCount.text = if (item.productTypeId == -1) {
            item.count.toString()
        } else {
            "${item.scannedCount}/${item.count}"
        }

        // For undefined items, set a white background and hide the progress bar.
        if (item.productTypeId == -1) {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(binding.root.context, android.R.color.white)
            )
            // The width is reset explicitly because a recycled holder may still carry the bar
            // width from a partial row bound earlier.
            binding.progressBarView.layoutParams.width = 0
            binding.progressBarView.requestLayout()
            binding.tvProductName.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.black)
            )
            binding.tvProductCount.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.black)
            )
            return
        }

        // A zero count gives 0, so an empty product shows red instead of dividing by zero. For
        // example, 2 scanned of 5 gives 0.4.
        val percentage = if (item.count > 0) item.scannedCount.toFloat() / item.count else 0f
        val rowBg: Int
        val progressColor: Int?
        if (percentage == 0f) {
            rowBg = ContextCompat.getColor(binding.root.context, R.color.red)
            progressColor = null
        } else if (percentage == 1f) {
            rowBg = ContextCompat.getColor(binding.root.context, R.color.green)
            progressColor = null
        } else {
            // Any fraction strictly between 0 and 1 lands here. So does a value above 1, when
            // scannedCount exceeds count.
            rowBg = ContextCompat.getColor(binding.root.context, android.R.color.transparent)
            progressColor = ContextCompat.getColor(binding.root.context, R.color.yellow)
        }
        binding.root.setBackgroundColor(rowBg)

        if (progressColor != null) {
            binding.progressBarView.setBackgroundColor(progressColor)
            // Size the progress bar once the row has been laid out.
            binding.root.post {
                // Example: a 1000 px row at 0.4 gives a 400 px bar. Reassigning layoutParams makes
                // the view lay out again with the new width.
                val desiredWidth = binding.root.width * percentage
                val params = binding.progressBarView.layoutParams
                params.width = desiredWidth.toInt()
                binding.progressBarView.layoutParams = params
            }
        } else {
            // Red and green rows show their state across the whole row, so the bar is collapsed to
            // zero width.
            binding.progressBarView.layoutParams.width = 0
            binding.progressBarView.requestLayout()
        }

        // Set text color based on state: red or green backgrounds use white; others use black.
        val textColor = if (percentage == 0f || percentage == 1f) {
            ContextCompat.getColor(binding.root.context, R.color.white)
        } else {
            ContextCompat.getColor(binding.root.context, R.color.black)
        }
        binding.tvProductName.setTextColor(textColor)
        binding.tvProductCount.setTextColor(textColor)
    }
}
