/*
 * Starts SelectProxyActivity from MainActivity on a tap of the bound view; taps on a non-Checkable
 * view within 1000 ms of the last accepted one do nothing.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

class SelectProxyClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      activity.startActivity(Intent(activity, SelectProxyActivity::class.java))
    }
  }
}
