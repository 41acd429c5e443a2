/*
 * Delegates to the wrapped producer on each call and returns whatever owner it yields.
 */
package com.quarevex.assignOrderToUser

import androidx.lifecycle.ViewModelStoreOwner

public class ViewModelsOwnerProducer(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
