package com.welnozo.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.module.openvpn.core.inflateBindingWithGeneric
import com.welnozo.vpnfree.R

abstract class BaseBindingDialog<VB : ViewBinding>(context: Context) : Dialog(context, R.style.DefaultDialogStyle) {

    private var binding: VB? = null
    /**
     * Throws until onCreate has inflated the binding.
     */
    fun getBinding() = binding!!

    //region lifecycle

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a null binding this returns early, so initView never runs.
        binding = inflateBindingWithGeneric<VB>(layoutInflater) ?: return
        setContentView(binding!!.root)

        initView()
    }

    abstract fun initView()

    //endregion
}
