/*
 * Dialog base styled with R.style.DefaultDialogStyle. In onCreate it inflates the ViewBinding from
 * its generic type, makes it the content view and then calls initView, so binding is usable from
 * initView onward.
 */
package com.welnozo.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.module.openvpn.core.inflateBindingWithGeneric
import com.welnozo.vpnfree.R

abstract class BaseBindingDialog<VB : ViewBinding>(context: Context) : Dialog(context, R.style.DefaultDialogStyle) {

    private var viewBinding: VB? = null
    val binding: VB
        get() = viewBinding!!

    //region lifecycle

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null inflation result returns early, leaving no content view and skipping initView.
        viewBinding = inflateBindingWithGeneric<VB>(layoutInflater) ?: return
        setContentView(viewBinding!!.root)

        initView()
    }

    abstract fun initView()

    //endregion
}
