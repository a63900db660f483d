/*
 * Dialog over the attention-layout binding that back press and outside touches cannot dismiss.
 */
package com.welnozo.vpnfree.dialog

import android.content.Context
import com.welnozo.base.BaseBindingDialog
import com.welnozo.vpnfree.viewbinding.DialogAttentionBinding

class LoadingDialog(context: Context) : BaseBindingDialog<DialogAttentionBinding>(context) {

    override fun initView() {
        setCancelable(false)
    }
}
