/*
 * Fills one product row with its type and amount, colors them as blue and green chips, and reports
 * a tap on the row through the given callback.
 */
package com.quarevex.containerInformation.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemProductInContainerBinding
import com.quarevex.containerInformation.model.ContainerDetailModel

class ProductInContainerViewHolder(
    private val binding: ItemProductInContainerBinding
) : RecyclerView.ViewHolder(binding.root) {

    @SuppressLint("SetTextI18n")
    fun bind(
        item: ContainerDetailModel,
        clickListener: (ContainerDetailModel) -> Unit
    ) {
        val context = binding.root.context

        // Product Type
        binding.tvProductType.text = item.productType

        // Amount
        binding.tvAmount.text = item.amount.toString()

        // Set chip colors
        setChipColors(binding.tvProductType, R.color.blue_light, R.color.blue_dark)
        setChipColors(binding.tvAmount, R.color.green_light, R.color.green_dark)

        // Click listener
        binding.root.setOnClickListener {
            clickListener.invoke(item)
        }
    }

    private fun setChipColors(textView: TextView, backgroundColorRes: Int, textColorRes: Int) {
        val context = textView.context
        val background = textView.background
        // Background tinting needs a GradientDrawable; other backgrounds keep their color while
        // the text color still changes.
        if (background is GradientDrawable) {
            background.setColor(ContextCompat.getColor(context, backgroundColorRes))
        }
        textView.setTextColor(ContextCompat.getColor(context, textColorRes))
    }
}
