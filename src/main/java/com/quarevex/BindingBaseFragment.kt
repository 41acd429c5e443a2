package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * The binding comes from bindingInflater on every onCreateView. Reading binding before that, or
 * after onDestroyView, throws NullPointerException.
 */
abstract class BindingBaseFragment<T : ViewBinding>(private val bindingInflater: (LayoutInflater) -> T) : BaseFragment() {
    private var _binding: T? = null
    val binding: T get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = bindingInflater(inflater)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
