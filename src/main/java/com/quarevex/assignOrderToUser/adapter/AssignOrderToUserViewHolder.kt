/*
 * Fills one order product row with its name, code, ordered amount and prepared amount. The amount
 * badge is always blue, and the prepared badge is colored by how far preparation has got. Colors
 * are read from resources on each bind, and both badge backgrounds are tinted through the local
 * extension. A tap on the row reports the bound model to the caller's callback.
 */
package com.quarevex.assignOrderToUser.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemOrderProductBinding
import com.quarevex.assignOrderToUser.model.OrderDetailModel

class AssignOrderToUserViewHolder(private val binding: ItemOrderProductBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: OrderDetailModel, clickListener: (OrderDetailModel) -> Unit) {
        binding.tvProductName.text = item.productTypeName

        binding.tvAmountCount.text = item.amount.toString()
        binding.tvPreparedAmountCount.text = item.prepared.toString()

        val code = item.code
        binding.tvCode.text = code

        val (blueColor, blueTextColor) = Pair(ContextCompat.getColor(binding.root.context, R.color.blue_light),
            ContextCompat.getColor(binding.root.context, R.color.blue_dark))
        binding.cvAmount.setBackgroundTint(blueColor)
        binding.tvAmountCount.setTextColor(blueTextColor)
        binding.tvAmountTitle.setTextColor(blueTextColor)

        // Red when nothing is prepared, orange when partially prepared, green when complete
        val (preparedColor, preparedTextColor) = when {
            // The prepared == 0 check runs first, so a row with amount 0 and prepared 0 turns red
            // rather than green; with amount 5, prepared 3 is orange, and prepared 5 or 6 is
            // green.
            item.prepared == 0 -> Pair(
                ContextCompat.getColor(binding.root.context, R.color.red_light),
                ContextCompat.getColor(binding.root.context, R.color.red_title)
            )
            item.prepared < item.amount -> Pair(
                ContextCompat.getColor(binding.root.context, R.color.orange_light),
                ContextCompat.getColor(binding.root.context, R.color.orange)
            )
            else -> Pair(
                ContextCompat.getColor(binding.root.context, R.color.green_light),
                ContextCompat.getColor(binding.root.context, R.color.green)
            )
        }

        binding.cvPreparedAmount.setBackgroundTint(preparedColor)
        binding.tvPreparedAmountCount.setTextColor(preparedTextColor)
        binding.tvPreparedAmountTitle.setTextColor(preparedTextColor)

        // This is set again on every bind, so a recycled row reports the item it now shows rather
        // than an earlier one.
        binding.root.setOnClickListener {
            clickListener.invoke(item)
        }
    }

    private fun View.setBackgroundTint(color: Int) {
        // mutate() keeps the tint from spreading to other views that share the same background
        // drawable; a background that is not a GradientDrawable is left untouched.
        val drawable = background?.mutate() as? GradientDrawable
        drawable?.setColor(color)
    }

}
