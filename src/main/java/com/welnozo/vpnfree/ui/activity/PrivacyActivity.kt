/*
 * Shows the privacy consent screen and logs a show event carrying the current time in
 * milliseconds. The back arrow leaves the screen, while the agree button stores the consent flag
 * in shared preferences and then opens SplashActivity.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import app.analytics.AnalyticsHolder
import app.util.AppContext
import com.google.firebase.analytics.ktx.logEvent
import com.module.openvpn.core.singleClick
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.viewbinding.PrivacyBinding

class PrivacyActivity : BaseBindingActivity<PrivacyBinding>() {
    override fun getStatusBarColor(): Int = R.color.def_bg_color

    override fun initView() {
        AnalyticsHolder.analytics.logEvent("Privacy_Show") {
            param("time", System.currentTimeMillis())
        }
        binding.apply {
            actionBar.leftImage.setOnClickListener { quitWithAnimate() }
            agreeBtn.singleClick(1000L) {
                // The flag is saved before SplashActivity is started, and finish() then drops this
                // screen from the back stack so Back does not return to it.
                AppContext.sharedPreferences.edit().putBoolean("IS_AGREE_PRIVACY", true).apply()
                startActivity(Intent(this@PrivacyActivity, SplashActivity::class.java))
                finish()
            }
        }
    }

}
