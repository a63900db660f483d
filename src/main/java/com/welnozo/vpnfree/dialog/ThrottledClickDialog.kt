/*
 * Non-cancelable one-button picture dialog. Back press and outside taps do nothing, and its close
 * image dismisses it through ThrottledClickListener, which drops rapid repeat taps.
 */
package com.welnozo.vpnfree.dialog

import android.content.Context
import com.welnozo.base.BaseBindingDialog
import com.welnozo.vpnfree.viewbinding.DialogPictureOneButtonBinding

class ThrottledClickDialog(context: Context) : BaseBindingDialog<DialogPictureOneButtonBinding>(context) {

    override fun initView() {
        setCancelable(false)
        binding.let {
            it.closeImage.setOnClickListener(ThrottledClickListener(it.closeImage, 1000, this))
        }
    }

}
