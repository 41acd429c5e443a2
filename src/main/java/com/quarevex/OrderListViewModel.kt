/*
 * Holds the fetched order UI items across view recreation.
 */
package com.quarevex

import androidx.lifecycle.ViewModel
import com.belvotia.OrderUi

class OrderListViewModel : ViewModel() {
    val orderListUi = mutableListOf<OrderUi>()
}
