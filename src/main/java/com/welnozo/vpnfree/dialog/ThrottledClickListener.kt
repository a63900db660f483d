/*
 * Dismisses its ThrottledClickDialog at most once per throttle window. It stores each accepted
 * click's time on the target view with setLastClickTime, and the next tap is compared against that
 * stored time.
 */
package com.welnozo.vpnfree.dialog

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

class ThrottledClickListener(
    private val target: View,
    interval: Long,
    private val dialog: ThrottledClickDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastTime: Long = target.getLastClickTime()
        // the throttle window is fixed at one second
        val enabled = currentTime - lastTime > 1000L || target is Checkable
        // For example, if the last accepted click was at 10000 ms and the new tap is at 10800 ms,
        // the difference is 800, which is not above 1000, so the tap is ignored. A Checkable
        // target always passes.
        if (enabled) {
            target.setLastClickTime(currentTime)
            (target as AppCompatImageView).apply {
                dialog.dismiss()
            }
        }
    }
}
