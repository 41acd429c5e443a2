/*
 * Shows one RfidTagModel in a list row: its EPC, then its read count after a localized label.
 */
package com.test.rfid.adapter

import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemRfidTagBinding
import com.test.rfid.model.RfidTagModel

class RfidTagViewHolder(private val binding: ItemRfidTagBinding)
    : RecyclerView.ViewHolder(binding.root) {

    fun bind(tag: RfidTagModel) {
        binding.tvEpc.text = tag.epc
        binding.tvReadCount.text = "${binding.root.context.getString(R.string.count)}: ${tag.readCount}"
    }
}
