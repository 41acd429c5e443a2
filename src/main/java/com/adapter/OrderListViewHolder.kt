/*
 * Binds one order row: id, office, customer, ship date, a reformatted creation date, a status
 * label with a coloured background tint, and progress. The status picks both the label string and
 * the tint colour in one when block. A tap sends the order's id to the optional click callback.
 */
package com.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.RowOrderItemBinding
import com.helper.TimeHelper
import com.belvotia.OrderUi
import com.belvotia.StatusType

class OrderListViewHolder(
    private val binding: RowOrderItemBinding,
    private val onItemClick: ((Int) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root) {

    @SuppressLint("SetTextI18n")
    fun bind(item: OrderUi) {
        binding.tvOrderId.text = "#${item.id}"
        binding.tvOfficeId.text = item.officeId.toString()
        binding.tvCustomer.text = item.customer
        binding.tvOfficeName.text = item.officeName
        binding.tvShipDate.text = item.shipDate
        // The stored date is read with the first pattern and shown with the second, which has no
        // seconds field.
        binding.tvDate.text = TimeHelper.convertTimeFormat(
            item.date,
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm"
        )
        // Each branch sets the label from a string resource and then tints the label's background
        // with a matching colour.
        when (item.status){
            StatusType.OPEN -> {
                binding.tvStatus.text = binding.root.context.getString(R.string.opened)
                getBackgroundTintColor(binding.tvStatus,R.color.blue_title)
            }
            StatusType.FINISH ->  {
                binding.tvStatus.text = binding.root.context.getString(R.string.finish)
                getBackgroundTintColor(binding.tvStatus,R.color.green)
            }
            StatusType.CANCEL ->   {
                binding.tvStatus.text = binding.root.context.getString(R.string.cancel)
                getBackgroundTintColor(binding.tvStatus,R.color.red)
            }
            StatusType.UNKNOWN -> {
                binding.tvStatus.text = binding.root.context.getString(R.string.unknown)
                getBackgroundTintColor(binding.tvStatus,R.color.gray)
            }
        }

        // Progress goes through Double and is truncated to Int, so a value of 42.7 shows as 42 on
        // both the bar and the text.
        binding.progressBar.progress = item.progress.toDouble().toInt()
        binding.tvProgressBarValue.text = "%"+item.progress.toDouble().toInt().toString()
        // The callback gets the order's id, not the adapter position.
        binding.root.setOnClickListener {
            onItemClick?.invoke(item.id)
        }
    }
    /**
     * Resolves the colour resource against the view's context and applies it to the view as a
     * single-colour background tint.
     */
    private fun getBackgroundTintColor(view: View, colorCode: Int) {
        view.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context,colorCode))
    }
}
