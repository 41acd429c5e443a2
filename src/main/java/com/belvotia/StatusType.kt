/*
 * Enumerates the four order states used by OrderUi's status field.
 */
package com.belvotia

enum class StatusType {
  OPEN,
  CANCEL,
  FINISH,
  UNKNOWN
}
