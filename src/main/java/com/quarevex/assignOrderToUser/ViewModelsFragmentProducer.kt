/*
 * Returns the fragment it was built with, the same instance on every call.
 */
package com.quarevex.assignOrderToUser

import androidx.fragment.app.Fragment

public class ViewModelsFragmentProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
