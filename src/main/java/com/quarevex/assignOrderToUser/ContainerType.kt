/*
 * Container kinds, each tied to a fixed integer code from 0 to 2.
 */
package com.quarevex.assignOrderToUser

enum class ContainerType(val code: Int) {
    EPC(0), BARCODE(1), SESSION_ID(2)
}
