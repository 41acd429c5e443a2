/*
 * Fills one scan row: the undefined-tags placeholder hides its zone fields and shows the given
 * undefined label, while a named item shows its product type and zone names, falling back to the
 * unknown label when a name is null.
 */
package com.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solrovan.RowScanningZoneBinding
import com.belvotia.AssetZoneItem

class ZoneViewHolder(private val binding: RowScanningZoneBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: AssetZoneItem, itemCount: Int, itemColor: Int, undefinedText: String, unknownText: String) {
        // An empty or null product type name means the placeholder row, so the zone views are
        // hidden.
        if (item.productTypeName.isNullOrEmpty()) {
            binding.productType.text = undefinedText
            binding.tvLastZoneName.visibility = View.GONE
            binding.tvLastZoneNameTitle.visibility = View.GONE
            binding.tvRegisteredName.visibility = View.GONE
            binding.tvRegisteredNameTitle.visibility = View.GONE
        } else {
            // The else branch sets every view back to VISIBLE, because recycled holders may have
            // been hidden by a placeholder bind.
            binding.productType.text = item.productTypeName ?: unknownText
            binding.tvLastZoneName.visibility = View.VISIBLE
            binding.tvLastZoneNameTitle.visibility = View.VISIBLE
            binding.tvRegisteredName.visibility = View.VISIBLE
            binding.tvRegisteredNameTitle.visibility = View.VISIBLE
            binding.tvLastZoneName.text = item.lastZoneName ?: unknownText
            binding.tvRegisteredName.text = item.registeredZoneName ?: unknownText
        }
        binding.count.text = itemCount.toString()
        binding.vColor.setBackgroundColor(itemColor)
    }
}
