/*
 * Closes the server-switch dialog when its cancel image is clicked, ignoring repeat clicks within
 * a second of the last accepted one. The fragment attaches a new instance every time it shows the
 * dialog.
 */
package com.welnozo.vpnfree.freevps

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog

class DismissOnClick(private val view: View, interval: Long, private val dialog: ThrottledCloseDialog): View.OnClickListener {

    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        // ignore clicks within one second of the previous one
        if (currentClickTime - this.view.getLastClickTime() > 1000 || this.view is Checkable) {
            // Storing the time on the view is what blocks the next quick click.
            this.view.setLastClickTime(currentClickTime)
            val cancelImage = this.view as AppCompatImageView
            dialog.dismiss()
        }
    }
}
