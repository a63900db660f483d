/*
 * Handles the retry button in the connection-failed dialog. It starts a new connection attempt by
 * clicking the main screen's VPN image through the observer's activity, then dismisses the dialog.
 * Taps within 1000 ms of the previous stored tap are dropped unless the view is Checkable.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatButton
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.dialog.ThrottledClickDialog

class RetryClickListener(
    private val view: View,
    interval: Long,
    private val dialog: ThrottledClickDialog,
    private val connectionObserver: ConnectionStateObserver<*>
): View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - view.getLastClickTime() > 1000 || view is Checkable) {
            view.setLastClickTime(currentClickTime)
            view as AppCompatButton
            connectionObserver.activity.requireBinding().mainLayout.vpnImage.performClick()
            dialog.dismiss()
        }
    }

}
