/*
 * Shows one discovered network service as a card and sets its click handlers from the selection
 * and lock flags. bind picks one of three looks: locked and selected (green card, the button reads
 * disconnect), locked but not selected (dimmed card, button disabled), or unlocked (connect
 * button, blue card when selected). Row and button clicks report the row position through
 * updateSelection so the owner can move the highlight. Only enabled buttons forward the service
 * through onConnectClick.
 */
package com.quarevex.ustreamconnection.adapter

import android.graphics.Color
import android.net.nsd.NsdServiceInfo

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.solrovan.ItemServiceDeviceBinding

class ServiceDeviceViewHolder(
    private val binding: ItemServiceDeviceBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        service: NsdServiceInfo,
        isSelected: Boolean,
        isLocked: Boolean,
        onConnectClick: (NsdServiceInfo) -> Unit,
        updateSelection: (Int) -> Unit
    ) {
        // A null service name falls back to the localized unknown label.
        binding.tvServiceName.text = service.serviceName ?: binding.root.context.getString(R.string.unknown)

        when {
            isLocked && isSelected -> {
                // Row clicks are cleared so the selection cannot move while the list is locked;
                // only this card's button stays active.
                itemView.setOnClickListener(null)
                binding.btnConnect.text = itemView.context.getString(R.string.disconnect)
                binding.btnConnect.isEnabled = true
                binding.btnConnect.setOnClickListener { onConnectClick(service) }
                binding.root.setStrokeColor(Color.parseColor("#4CAF50"))
                binding.root.setStrokeWidth(4)
                binding.root.setCardBackgroundColor(Color.parseColor("#E8F5E9"))
                itemView.alpha = 1f
            }
            // The button is disabled, so any click listener left from an earlier bind of this
            // recycled holder cannot fire.
            isLocked -> {
                itemView.setOnClickListener(null)
                binding.btnConnect.isEnabled = false
                binding.btnConnect.text = itemView.context.getString(R.string.connect)
                binding.root.setStrokeColor(Color.parseColor("#E0E0E0"))
                binding.root.setStrokeWidth(1)
                binding.root.setCardBackgroundColor(Color.parseColor("#FAFAFA"))
                itemView.alpha = 0.4f
            }
            else -> {
                // Holders are recycled, so alpha is reset here in case this view was last bound as
                // a dimmed locked row.
                itemView.alpha = 1f
                binding.btnConnect.isEnabled = true
                binding.btnConnect.text = itemView.context.getString(R.string.connect)
                binding.btnConnect.setOnClickListener {
                    // The position is read when the click happens, not at bind time, so it follows
                    // the row after moves.
                    updateSelection(adapterPosition)
                    onConnectClick(service)
                }

                if (isSelected) {
                    binding.root.setStrokeColor(Color.parseColor("#2196F3"))
                    binding.root.setStrokeWidth(4)
                    binding.root.setCardBackgroundColor(Color.parseColor("#E3F2FD"))
                } else {
                    binding.root.setStrokeColor(Color.parseColor("#E0E0E0"))
                    binding.root.setStrokeWidth(2)
                    binding.root.setCardBackgroundColor(Color.WHITE)
                }

                itemView.setOnClickListener { updateSelection(adapterPosition) }
            }
        }
    }
}
