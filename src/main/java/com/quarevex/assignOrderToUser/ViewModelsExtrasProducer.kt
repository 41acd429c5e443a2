/*
 * Supplies CreationExtras for ViewModel creation. A caller-given producer takes priority.
 * Otherwise it uses the owner's default extras, or CreationExtras.Empty when the owner has no
 * default factory.
 */
package com.quarevex.assignOrderToUser

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class ViewModelsExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * The fallback applies only when extrasProducer itself is null, because its result is
     * non-null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: run {
        // The owner is resolved only on this fallback path.
        val owner = ownerLazy.value
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
