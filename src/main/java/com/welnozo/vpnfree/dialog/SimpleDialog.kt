/*
 * Non-cancelable dialog over the toast-layout binding, so back press and outside touches cannot
 * close it.
 */
package com.welnozo.vpnfree.dialog

import android.content.Context
import com.welnozo.base.BaseBindingDialog
import com.welnozo.vpnfree.viewbinding.DialogToastBinding

class SimpleDialog(context: Context) : BaseBindingDialog<DialogToastBinding>(context) {

    override fun initView() {
        setCancelable(false)
    }
}
