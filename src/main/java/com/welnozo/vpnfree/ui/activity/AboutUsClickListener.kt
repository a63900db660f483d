/*
 * Opens AboutUsActivity from MainActivity on a tap, dropping taps on a non-Checkable view that
 * come within 1000 ms of the last accepted one.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

class AboutUsClickListener(private val view: View, interval: Long, private val activity: MainActivity) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    // Any Checkable view skips the time check; otherwise a tap at 4800 after an accepted one at
    // 4000 gives 800, not over 1000, and is dropped.
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      activity.startActivity(Intent(activity, AboutUsActivity::class.java))
    }
  }
}
