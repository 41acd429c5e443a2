package com.test.rfid.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.solrovan.ItemRfidTagBinding
import com.test.rfid.model.RfidTagModel

/**
 * The tags of the RFID test screen, one item_rfid_tag row per EPC with its read count. Rows are
 * matched by EPC, so a new count only rebinds that row.
 */
class RFIDTagAdapter : ListAdapter<RfidTagModel, RfidTagViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RfidTagViewHolder {
        val binding = ItemRfidTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RfidTagViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RfidTagViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RfidTagModel>() {
            override fun areItemsTheSame(oldItem: RfidTagModel, newItem: RfidTagModel): Boolean =
                oldItem.epc == newItem.epc

            override fun areContentsTheSame(oldItem: RfidTagModel, newItem: RfidTagModel): Boolean =
                oldItem == newItem
        }
    }
}
