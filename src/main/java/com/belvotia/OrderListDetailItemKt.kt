/*
 * Turns a parsed detail response into its null-free UI form, replacing missing values with false,
 * an empty string, zero or an empty list. toOrderListDetailItemUi passes each line item to
 * toDetailUi and the header to toDetailOrderUi.
 */
@file:JvmName("OrderListDetailItemKt")

package com.belvotia

fun OrderListDetailItem.toOrderListDetailItemUi(): OrderListDetailItemUi {
    return OrderListDetailItemUi(
        details = details?.map { it.toDetailUi() } ?: listOf(),
        order = order?.toDetailOrderUi() ?: DetailOrderUi(
            auto = false,
            createdBy = "",
            customer = "",
            date = "",
            description = "",
            id = 0,
            officeId = 0,
            parent = "",
            shipDate = "",
            status = false
        ),
        success = this.success ?: false
    )
}

fun Detail.toDetailUi(): DetailUi {
    return DetailUi(
        amount = amount ?: 0,
        preparedAmount = preparedAmount ?: 0,
        productType = productType ?: "",
        unit = unit ?: ""
    )
}

fun DetailOrder.toDetailOrderUi(): DetailOrderUi {
    return DetailOrderUi(
        auto = auto ?: false,
        createdBy = createdBy ?: "",
        customer = customer ?: "",
        date = date ?: "",
        description = description ?: "",
        id = id ?: 0,
        officeId = officeId ?: 0,
        parent = parent ?: "",
        shipDate = shipDate ?: "",
        status = status == null
    )
}
