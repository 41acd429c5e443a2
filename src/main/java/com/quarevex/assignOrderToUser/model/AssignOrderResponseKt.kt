/*
 * Converts the Gson reply classes into the app models, turning each null field into 0, an empty
 * string, false or 0.0, so only the order reference can still be null. toAssignOrderModel is the
 * entry point and calls down through the order and detail conversions.
 */
@file:JvmName("AssignOrderResponseKt")

package com.quarevex.assignOrderToUser.model

// Extension functions
fun OrderDetail.toOrderDetailModel(): OrderDetailModel {
    return OrderDetailModel(
        this.id ?: 0,
        this.orderId ?: 0,
        this.productTypeId ?: 0,
        this.code ?: "",
        this.officeId ?: 0,
        this.amount ?: 0,
        this.productTypeName ?: "",
        this.prepared ?: 0,
        container = this.container ?: 0
    )
}

/**
 * A null details list gives an empty list rather than null.
 */
fun List<OrderDetail>?.toOrderDetailModels(): List<OrderDetailModel> {
    return this?.map { it.toOrderDetailModel() } ?: emptyList()
}

fun OrderInfo.toOrderInfoModel(): OrderInfoModel {
    return OrderInfoModel(
        this.id ?: 0,
        this.officeId ?: 0,
        this.shipDate ?: "",
        this.date ?: "",
        this.status ?: 0,
        this.userId ?: 0,
        this.park ?: false,
        this.parkedBy ?: "",
        this.parked ?: "",
        this.customerId ?: 0,
        this.officeName ?: "",
        this.details.toOrderDetailModels(),
        this.totalAmount ?: 0,
        this.totalPrepared ?: 0,
        this.progress ?: 0.0,
        this.containerCount ?: 0
    )
}

/**
 * A missing ok reads as false, and a missing order stays null instead of becoming a default order.
 */
fun AssignOrderResponse.toAssignOrderModel(): AssignOrderModel {
    return AssignOrderModel(
        ok = this.ok ?: false,
        order = this.order?.toOrderInfoModel()
    )
}
