/*
 * Used for udpButton. Once a tap clears the 1000 ms filter, a checked button triggers vpnImage's
 * click handling and is then reset to unchecked.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

class ServerRadioToggleListener(
  private val view: View,
  interval: Long,
  private val activity: MainActivity

) : View.OnClickListener {
  override fun onClick(v: View) {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - view.getLastClickTime() > 1000 || view is Checkable) {
      view.setLastClickTime(currentTimeMillis)
      val radioButton = view as RadioButton
      // Since a RadioButton checks itself before this listener runs, a tap on an unchecked button
      // also reaches this branch.
      if (radioButton.isChecked()) {
        activity.requireBinding().mainLayout.vpnImage.performClick()
        radioButton.setChecked(false)
      }
    }
  }
}
