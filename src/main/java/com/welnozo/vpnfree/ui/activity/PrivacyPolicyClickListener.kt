package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.VpnUtils

class PrivacyPolicyClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  /**
   * Opens the privacy policy in a browser, ignoring clicks within 1000 ms of the previous accepted
   * one.
   */
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - VpnUtils.getLastClickTime(view) > 1000 || view is Checkable) {
      VpnUtils.setLastClickTime(view, currentTimeMillis)
      VpnUtils.openUrlInBrowser(activity, "http://policy-site.example/privacy.html")
    }
  }
}
