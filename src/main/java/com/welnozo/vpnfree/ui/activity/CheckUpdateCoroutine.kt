/*
 * Reads update flags from shared preferences, may show the activity's updateDialog, and returns
 * whether the caller may carry on. Only NEED_UPDATE 1 does anything. A forced update shows the
 * dialog on each call and returns false. An optional one shows it only when its stored stamp is
 * missing or older than TimeUtils.getDayStartMillis(), and returns true.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppContext
import app.util.DeviceInfo
import app.util.TimeUtils
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.module.openvpn.core.openUrlInBrowser
import com.welnozo.vpnfree.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CheckUpdateCoroutine(activity: MainActivity): Boolean {
  val needUpdate = AppContext.sharedPreferences.getInt("NEED_UPDATE", 0)
  // Any other value, including an absent key read as 0, returns true and touches no UI.
  when (needUpdate) {
    0    -> { // default
      return true
    }
    1    -> { // update
      var isForce = AppContext.sharedPreferences.getBoolean("UPDATE_IS_FORCE", false)
      var showDialog = isForce
      if (isForce) {
          showDialog = true
      } else {
        val noForceTime = AppContext.sharedPreferences.getLong("UPDATE_NO_FORCE_TIME", -1)
        showDialog = false
        if (noForceTime == -1L) {
            AppContext.sharedPreferences.edit().putLong("UPDATE_NO_FORCE_TIME", System.currentTimeMillis()).apply()
            showDialog = true
        } else if (noForceTime < TimeUtils.getDayStartMillis()) {
            AppContext.sharedPreferences.edit().putLong("UPDATE_NO_FORCE_TIME", System.currentTimeMillis()).apply()
            showDialog = true
        }
      }
      if (showDialog) {
        // Dialog calls need the main thread; Main.immediate skips the redispatch when the code is
        // already on it.
        withContext(Dispatchers.Main.immediate) {
          val dialog = activity.updateDialog
          // If this runs again while the dialog is up, the dialog closes and reopens, and its text
          // and listeners are set again.
          if (dialog.isShowing) {
              dialog.dismiss()
          }
          dialog.show()
          var message = AppContext.sharedPreferences.getString("UPDATE_TITLE", "")
          if (message.isNullOrEmpty()) {
              message = activity.getString(R.string.please_update_if_a_new_version)
          }
          dialog.binding.messageText.setText(message)
          val closeImage: AppCompatImageView = dialog.binding.closeImage
          closeImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
              val currentTimeMillis = System.currentTimeMillis()
              if (currentTimeMillis - closeImage.getLastClickTime() > 1000 || closeImage is Checkable) {
                closeImage.setLastClickTime(currentTimeMillis)
                // In the forced case closing also calls quitWithAnimate(), so the user can't
                // simply dismiss the dialog and stay.
                if (isForce) {
                    activity.quitWithAnimate()
                }
                dialog.dismiss()
              }
            }
          })
          val okButton: AppCompatButton = dialog.binding.okButton
          okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
              val currentTimeMillis = System.currentTimeMillis()
              if (currentTimeMillis - okButton.getLastClickTime() > 1000 || okButton is Checkable) {
                okButton.setLastClickTime(currentTimeMillis)
                // Opens the store page for DeviceInfo.packageName.
                openUrlInBrowser(activity, "https://play.google.com/store/apps/details?id=" + DeviceInfo.packageName)
                dialog.dismiss()
              }
            }
          })
        }
      }
      // false only when the update is forced
      return !isForce
    }
    else -> { // default
      return true
    }
  }
}
