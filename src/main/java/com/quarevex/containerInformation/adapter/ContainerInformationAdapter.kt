/*
 * Shows one row per grouped container in a RecyclerView and keeps its own copy of the list.
 * updateData swaps the whole list and redraws every row. Each row's holder gets the same click
 * callback, which receives a product detail rather than the group.
 */
package com.quarevex.containerInformation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemContainerInfoBinding
import com.quarevex.containerInformation.model.ContainerDetailModel
import com.quarevex.containerInformation.model.GroupedContainerModel

class ContainerInformationAdapter(
    private val clickListener: (ContainerDetailModel) -> Unit
) : RecyclerView.Adapter<ContainerInformationViewHolder>() {

    /**
     * Filled only through updateData; the caller's list is copied in, so later changes to it are
     * not seen until the next call.
     */
    private val list: MutableList<GroupedContainerModel> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContainerInformationViewHolder {
        return ContainerInformationViewHolder(
            ItemContainerInfoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            clickListener
        )
    }

    override fun onBindViewHolder(holder: ContainerInformationViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    fun updateData(
        groupedDetails: List<GroupedContainerModel>
    ) {
        list.clear()
        list.addAll(groupedDetails)
        notifyDataSetChanged()
    }
}
