/*
 * Returns the ViewModelStore of the lazily resolved owner, which is resolved on first invocation
 * and reused after that.
 */
package com.quarevex.assignOrderToUser

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class ViewModelsStoreProducer(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
