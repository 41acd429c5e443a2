/*
 * Fills one parked order row. The order number, three dates, office name and parker name each go
 * into a text view, mostly through formatted strings, and then each view gets its own background
 * and text color pair. A tap anywhere on the row passes the bound model to the callback from the
 * adapter. Every text, color and listener is set again on each bind, so a recycled row shows only
 * the newly bound order.
 */
package com.quarevex.parkedOrders.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.solrovan.ItemParkedOrderBinding
import com.quarevex.parkedOrders.model.ParkedOrderModel
import com.helper.TimeHelper
import android.widget.TextView
import android.graphics.drawable.GradientDrawable

class ParkedOrdersViewHolder(private val binding: ItemParkedOrderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(model: ParkedOrderModel, onItemClicked: (ParkedOrderModel) -> Unit) {
        val context = binding.root.context

        // bind
        binding.apply {
            tvOrderId.text = context.getString(R.string.order_number_format, model.id)
            // Convert date/time formats
            val orderDate = TimeHelper.convertTimeFormat(
                model.date,
                "yyyy-MM-dd HH:mm:ss", // Input format
                "yyyy-MM-dd HH:mm" // Output format
            ).ifEmpty { model.date } // Fallback if empty

            val shipDate = TimeHelper.convertTimeFormat(
                model.shipDate,
                "yyyy-MM-dd HH:mm:ss", // Input format
                "yyyy-MM-dd HH:mm" // Output format
            ).ifEmpty { model.shipDate } // Fallback if empty

            val parkedDate = TimeHelper.convertTimeFormat(
                model.parked,
                "yyyy-MM-dd HH:mm:ss", // Input format
                "yyyy-MM-dd HH:mm" // Output format
            ).ifEmpty { model.parked } // Fallback if empty

            tvOrderDate.text = context.getString(R.string.order_date_label, orderDate)
            tvOrderShipDate.text = context.getString(R.string.ship_date_label, shipDate)
            tvParkedDate.text = context.getString(R.string.parked_label, parkedDate)
            tvOfficeName.text = model.officeName
            tvParkedByName.text = context.getString(R.string.parked_by_label, model.parkedByName)

            // Colors
            setChipColors(tvOrderId, R.color.red_light, R.color.red_dark)
            setChipColors(tvOfficeName, R.color.purple_light, R.color.purple_dark)
            setChipColors(tvParkedByName, R.color.gray_light, R.color.gray_dark)
            setChipColors(tvOrderDate, R.color.blue_light, R.color.blue_dark)
            setChipColors(tvOrderShipDate, R.color.green_light, R.color.green_dark)
            setChipColors(tvParkedDate, R.color.orange_light, R.color.orange_dark)

            //set on Click
            root.setOnClickListener {
                onItemClicked(model)
            }
        }
    }

    private fun setChipColors(textView: android.widget.TextView, backgroundColorRes: Int, textColorRes: Int) {
        val context = textView.context
        // Cast the background safely
        val drawable = textView.background as? GradientDrawable
        drawable?.setColor(ContextCompat.getColor(context, backgroundColorRes))
        textView.setTextColor(ContextCompat.getColor(context, textColorRes))
    }

}
