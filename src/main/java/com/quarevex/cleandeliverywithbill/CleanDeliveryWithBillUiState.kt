package com.quarevex.cleandeliverywithbill

import com.belvotia.AddressItem
import com.belvotia.DeliveryBillItem
import java.util.Date

/**
 * 幻包清洗模式页面总状态
 */
data class CleanDeliveryWithBillUiState(
    // 基础联动信息
    val selectedAddress: AddressItem? = null,
    val selectedDeliveryBills: List<DeliveryBillItem> = emptyList(),

    // 进度信息
    val totalCount: Int = 0,
    val scannedCount: Int = 0,

    // 产品列表
    val productListItems: List<BillCleanProductListItem> = emptyList(),

    // 基准数据
    val billEpcMap: Map<Int, Set<String>> = emptyMap(),
    val scannedEpcMap: Map<Int, MutableSet<String>> = emptyMap(),

    // 完成率相关
    val completionThreshold: Int = 100, // 完成阈值
    val serverEpcList: MutableList<String> = ArrayList(), // 服务器全量EPC缓存

    // 不在册产品映射：EPC -> 不在册ProductItem
    val outOfBillProducts: MutableMap<String, BillCleanProductListItem.ProductItem> = mutableMapOf(),

    // 元数据
    val startDate: Date = Date(),
    val lastReadDate: Date? = null,
    val note: String = ""
)
