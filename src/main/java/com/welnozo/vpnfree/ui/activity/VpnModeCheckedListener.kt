/*
 * Reacts to a new selection in the protocol RadioGroup. It looks up the button by id, stores its
 * tag as MainVModel.protocolMode and then clicks vpnImage.
 */
package com.welnozo.vpnfree.ui.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import com.welnozo.vpnfree.ui.vm.MainVModel

class VpnModeCheckedListener(private val activity: MainActivity) : RadioGroup.OnCheckedChangeListener {
  override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    val radioButton = activity.findViewById<RadioButton>(checkedId)
    radioButton.setChecked(true)
    val tag = radioButton.getTag()
    // Tags are compared as the strings "1" to "3"; any other tag leaves protocolMode as it was,
    // but vpnImage is still clicked.
    if (tag == "1") {
      MainVModel.protocolMode = 1
    } else if (tag == "2") {
      MainVModel.protocolMode = 2
    } else if (tag == "3") {
      MainVModel.protocolMode = 3
    }
    activity.requireBinding().mainLayout.vpnImage.performClick()
  }
}
