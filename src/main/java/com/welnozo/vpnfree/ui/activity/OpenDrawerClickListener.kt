package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import com.module.openvpn.core.VpnUtils

/**
 * Opens the drawer from the start edge. Clicks within 1000 ms of the last accepted one are dropped
 * unless the view is Checkable.
 */
class OpenDrawerClickListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - VpnUtils.getLastClickTime(view) > 1000 || view is Checkable) {
      VpnUtils.setLastClickTime(view, currentTimeMillis)
      // 8388611 is Gravity.START
      (activity.requireBinding() as com.welnozo.vpnfree.viewbinding.MainBinding).root.openDrawer(8388611)
    }
  }
}
