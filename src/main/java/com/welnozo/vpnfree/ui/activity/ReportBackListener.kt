/*
 * Closes the report screen when its back view is tapped. Taps within 1000 ms of the last timestamp
 * stored on that view are ignored, and Checkable views skip this check.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

class ReportBackListener(private val view: View, interval: Long,  private val activity: ReportActivity): View.OnClickListener{

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - view.getLastClickTime() > 1000 || view is Checkable) {
            view.setLastClickTime(currentClickTime)
            view as AppCompatImageView
            activity.finish()
        }
    }

}
