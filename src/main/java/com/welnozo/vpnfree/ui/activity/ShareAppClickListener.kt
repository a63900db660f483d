/*
 * Shares this app's store link as plain text through the system chooser and logs a Share_click
 * analytics event with an empty parameter bundle. Repeat taps on a non-Checkable view within 1000
 * ms are dropped.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import app.analytics.AnalyticsHolder
import app.util.DeviceInfo
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.R

class ShareAppClickListener(private val view: View, interval: Long, private val activity: MainActivity) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      val context: Context = activity
      val content = "https://play.google.com/store/apps/details?id=" + DeviceInfo.packageName
      // ACTION_SEND with EXTRA_TEXT and type text/plain lets any app that accepts shared text
      // receive the link.
      val intent = Intent("android.intent.action.SEND")
      intent.putExtra("android.intent.extra.TEXT", content)
      intent.type = "text/plain"
      // The chooser title is the share string followed directly by DeviceInfo.appName, with no
      // separator added.
      context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share) + DeviceInfo.appName))
      AnalyticsHolder.analytics.logEvent("Share_click", ParametersBuilder().bundle)
    }
  }
}
