/*
 * Lists the products of one container inside that container's row. updateData copies the given
 * list and redraws every item. Each bound holder gets the click callback passed in at
 * construction, so tapping a product reports that product.
 */
package com.quarevex.containerInformation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovan.ItemProductInContainerBinding
import com.quarevex.containerInformation.model.ContainerDetailModel

class ProductInContainerAdapter(
    private val clickListener: (ContainerDetailModel) -> Unit
) : RecyclerView.Adapter<ProductInContainerViewHolder>() {

    private val list: MutableList<ContainerDetailModel> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductInContainerViewHolder {
        return ProductInContainerViewHolder(
            ItemProductInContainerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ProductInContainerViewHolder, position: Int) {
        // The callback is handed over on each bind rather than at creation, so recycled holders
        // always use this adapter's listener.
        holder.bind(list[position], clickListener)
    }

    override fun getItemCount(): Int = list.size

    fun updateData(products: List<ContainerDetailModel>) {
        list.clear()
        list.addAll(products)
        notifyDataSetChanged()
    }
}
