/*
 * Hands the fixed support address to sendEmail with MainActivity as context on a tap, dropping
 * repeat taps on a non-Checkable view within 1000 ms of the last accepted one.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.module.openvpn.core.sendEmail

class EmailSupportClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      sendEmail(activity, "support@helpdesk.example")
    }
  }
}
