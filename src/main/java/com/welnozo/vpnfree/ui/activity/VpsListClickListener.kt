/*
 * Opens the VPS list screen on click. A one-second debounce reads and writes a last-click time
 * stored per view, and Checkable views skip the debounce.
 */
package com.welnozo.vpnfree.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime

internal class VpsListClickListener(val view: View,time:Long, val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // The constructor's view is checked, not the clicked v. For example, a click at 5800 ms
        // after one at 5000 ms gives 800 and is ignored, while 6100 ms passes.
        if (currentTime - view.getLastClickTime() > 1000
            || view is Checkable
        ) { // 防抖动
            // Recording the time before starting the activity rejects a second tap within the
            // window.
            view.setLastClickTime(currentTime)
            (view as ConstraintLayout)
                (activity as Activity).startActivity(Intent(activity , VpsListActivity::class.java))
        }
    }
}
