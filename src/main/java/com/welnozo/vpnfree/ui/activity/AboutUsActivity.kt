/*
 * Shows the About screen. It sets up the shared top bar with a back arrow and a title, and fills
 * in the app version and a contact line from string templates. The back arrow uses a nested
 * listener that finishes the activity. That listener keeps a last-click timestamp on the view so
 * that repeated taps are dropped.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import app.util.DeviceInfo
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.viewbinding.AboutBinding

class AboutUsActivity : BaseBindingActivity<AboutBinding>() {
    override fun initView() {
        requireBinding().run {
            topActionBar.leftImage.setImageResource(R.drawable.i_return)
            topActionBar.titleText.visibility = View.VISIBLE
            topActionBar.titleText.text = getString(R.string.about_us)
            topActionBar.leftImage.setOnClickListener(AboutUsBackListener(
                topActionBar.leftImage,
                1000,
                this@AboutUsActivity
            ))
            verInfo.text = getString(R.string.current_version, DeviceInfo.versionName)
            contact.text = getString(R.string.email_contact, "contact@mail.example")
        }
    }

    override fun getStatusBarColor(): Int = R.color.def_bg_color

    class AboutUsBackListener(
        private val view: View,
        interval: Long,
        private val activity: AboutUsActivity
    ): View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // A tap counts only if more than 1000 ms have passed since the timestamp stored on
            // this view. After a tap at time t, any tap before t+1000 ms is ignored. Checkable
            // views always pass.
            if (currentClickTime - view.getLastClickTime() > 1000 || view is Checkable) {
                view.setLastClickTime(currentClickTime)
                view as AppCompatImageView
                activity.finish()
            }
        }

    }

}
