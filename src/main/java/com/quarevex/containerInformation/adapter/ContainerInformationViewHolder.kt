/*
 * Binds one grouped container: a red chip with its name or barcode, a nested list of its products,
 * and a click on the whole row. Each holder owns one product adapter that is reused across binds,
 * so rebinding to another group only replaces that adapter's data.
 */
package com.quarevex.containerInformation.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemContainerInfoBinding
import com.quarevex.containerInformation.model.ContainerDetailModel
import com.quarevex.containerInformation.model.GroupedContainerModel

class ContainerInformationViewHolder(
    private val binding: ItemContainerInfoBinding,
    private val clickListener: (ContainerDetailModel) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val productAdapter = ProductInContainerAdapter(clickListener)

    @SuppressLint("SetTextI18n")
    fun bind(item: GroupedContainerModel) {
        val context = binding.root.context

        // Set container name/barcode
        val displayName = when {
            item.barcode.isNotEmpty() && item.containerName.isNotEmpty() ->
                "${item.containerName} (${item.barcode})"
            item.barcode.isNotEmpty() -> item.barcode
            item.containerName.isNotEmpty() -> item.containerName
            else -> "#${item.containerId}"
        }
        binding.tvContainerName.text = displayName.ifEmpty { "---" }
        setChipColors(binding.tvContainerName, R.color.red_light, R.color.red_dark)

        // Setup RecyclerView for products
        binding.rvProducts?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = productAdapter
        }
        productAdapter.updateData(item.items)

        // Make the whole container clickable
        binding.root.setOnClickListener {
            // A group with no products ignores the click; otherwise its first product stands for
            // the whole container.
            if (item.items.isNotEmpty()) {
                clickListener.invoke(item.items.first())
            }
        }
    }

    private fun setChipColors(textView: TextView, backgroundColorRes: Int, textColorRes: Int) {
        val context = textView.context
        val background = textView.background
        // Only a GradientDrawable background is tinted; the text color is set whatever the
        // background is.
        if (background is GradientDrawable) {
            background.setColor(ContextCompat.getColor(context, backgroundColorRes))
        }
        textView.setTextColor(ContextCompat.getColor(context, textColorRes))
    }
}
