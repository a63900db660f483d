/*
 * Fragment base that inflates its ViewBinding by reflection on the first generic argument and runs
 * initView once for each created view. onCreateView builds the binding, onViewCreated calls
 * initView guarded by viewCreated, and onDestroyView drops the binding so that the next
 * onCreateView inflates again.
 */
package com.welnozo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {

    private var viewBinding: VB? = null
    val binding: VB
        get() = viewBinding!!

    private var viewCreated = false

    //region lifecycle

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation happens only when no binding is held, and onDestroyView clears it, so each new
        // view cycle gets a fresh binding. A failed lookup leaves null, so no view is returned.
        if (viewBinding == null) {
            // the first type argument is the ViewBinding class to inflate
            val type = javaClass.genericSuperclass
            viewBinding = if (type is ParameterizedType) {
                try {
                    val clazz = type.actualTypeArguments[0] as Class<VB>
                    if (ViewBinding::class.java.isAssignableFrom(clazz)) {
                        clazz.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                            .invoke(null, inflater, container, false) as VB
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            // Resetting the flag at each inflation makes initView run again for every freshly
            // inflated view, not only the first one.
            viewCreated = false
        }
        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading binding between this point and the next onCreateView throws
        // NullPointerException.
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!viewCreated) {
            viewCreated = true
            initView()
        }
    }

    abstract fun initView()

    //endregion
}
