/*
 * Non-null counterpart of Detail, holding the same four fields.
 */
package com.belvotia

data class DetailUi(
    val amount: Int,
    val preparedAmount: Int,
    val productType: String,
    val unit: String
)
