package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.VpnUtils

/**
 * Opens SelectProxyActivity, accepting at most one click per 1000 ms on this view.
 */
class SelectProxyClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - VpnUtils.getLastClickTime(view) > 1000 || view is Checkable) {
      VpnUtils.setLastClickTime(view, currentTimeMillis)
      activity.startActivity(Intent(activity, SelectProxyActivity::class.java))
    }
  }
}
