/*
 * Immutable holder of one order's display values, with status limited to StatusType.
 */
package com.belvotia

data class OrderUi(
   val amount: Int,
   val customer: String,
   val customerId: Int,
   val date: String,
   val id: Int,
   val officeId: Int,
   val officeName: String,
   val preparedAmount: String,
   val progress: String,
   val shipDate: String,
   val status: StatusType
)
