/*
 * Opens a fixed privacy-policy page through openUrlInBrowser with MainActivity as context, after
 * the same 1000 ms repeat-tap filter the other menu listeners use.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.module.openvpn.core.openUrlInBrowser

class PrivacyPolicyClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      openUrlInBrowser(activity, "http://policy-site.example/privacy.html")
    }
  }
}
