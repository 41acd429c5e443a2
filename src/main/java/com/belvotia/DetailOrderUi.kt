/*
 * Non-null counterpart of DetailOrder's fields; status here is Boolean rather than Any.
 */
package com.belvotia

data class DetailOrderUi(
    val auto: Boolean,
    val createdBy: String,
    val customer: String,
    val date: String,
    val description: String,
    val id: Int,
    val officeId: Int,
    val parent: Any,
    val shipDate: String,
    val status: Boolean
)
