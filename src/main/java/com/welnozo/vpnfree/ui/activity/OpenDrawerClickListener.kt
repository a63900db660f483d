/*
 * Opens the navigation drawer at the start edge of the activity's root binding view on a tap, with
 * non-Checkable views limited to one accepted tap per 1000 ms.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.core.view.GravityCompat
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

class OpenDrawerClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      // 8388611 is Gravity.START
      activity.requireBinding().root.openDrawer(GravityCompat.START)
    }
  }
}
