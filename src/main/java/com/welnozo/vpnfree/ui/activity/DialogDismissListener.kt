/*
 * On a click, dismisses the loading dialog first, then has the main activity quit with its
 * animation.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import com.welnozo.vpnfree.dialog.LoadingDialog

class DialogDismissListener(private val loadingDialog: LoadingDialog, private val model: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        loadingDialog.dismiss()
        model.quitWithAnimate()
    }
}
