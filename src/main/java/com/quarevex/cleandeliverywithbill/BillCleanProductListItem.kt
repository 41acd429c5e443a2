package com.quarevex.cleandeliverywithbill

/**
 * 幻包清洗产品列表项
 */
sealed class BillCleanProductListItem {
    /**
     * 产品项
     */
    data class ProductItem(
        val productTypeId: Int,
        val productTypeName: String,
        val count: Int,                    // 总数量
        val scannedCount: Int = 0,         // 已扫描数量
        val isUndefined: Boolean = false   // 是否为未定义产品
    ) : BillCleanProductListItem()

    /**
     * 单据组头部
     */
    data class SectionHeader(
        val headerType: HeaderType,
        val count: Int,
        val scannedCount: Int = 0
    ) : BillCleanProductListItem()
}
