package com.quarevex.cleandeliverywithbill

/**
 * 头部类型
 */
sealed class HeaderType {
    /**
     * 单据头部
     */
    data class BillHeader(val billNo: String?) : HeaderType()

    /**
     * 不在册头部
     */
    object OutOfBillHeader : HeaderType()

    /**
     * 不在资料库（未定义）头部
     */
    object UndefinedHeader : HeaderType()
}
