/*
 * Converts a nullable Gson response into non-null models: the response maps its orders list, and
 * the list maps each order, replacing every missing value with a default.
 */
@file:JvmName("ParkedOrdersResponseKt")

package com.quarevex.parkedOrders.model

/**
 * Null numbers become 0, park becomes false and strings become empty.
 */
fun ParkedOrder.toParkedOrderModel(): ParkedOrderModel {
    return ParkedOrderModel(
        id = id ?: 0,
        officeId = officeId ?: 0,
        shipDate = shipDate ?: "",
        date = date ?: "",
        status = status ?: 0,
        userId = userId ?: 0,
        park = park ?: false,
        parkedBy = parkedBy ?: 0,
        parked = parked ?: "",
        officeName = officeName ?: "",
        parkedByName = parkedByName ?: ""
    )
}

/**
 * A null list yields an empty list, not null.
 */
fun List<ParkedOrder>?.toParkedOrderModels(): List<ParkedOrderModel> {
    return this
        ?.map { item -> item.toParkedOrderModel() }
        ?: emptyList()
}

fun ParkedOrdersResponse.toParkedOrdersModel(): ParkedOrdersModel {
    return ParkedOrdersModel(
        ok = ok ?: false,
        orders = orders.toParkedOrderModels()
    )
}
