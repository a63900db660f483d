/*
 * Handles a rating on the report screen. Low ratings open an email to support, and higher ones
 * open the app's Google Play listing in a browser. In both cases the rating bar is hidden and
 * SHOW_RATE_BAR is set to false.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import app.util.AppContext
import app.util.DeviceInfo
import com.module.openvpn.core.openUrlInBrowser
import com.module.openvpn.core.sendEmail
import com.welnozo.widget.AnimRatingBar

class RatingListener(private val activity: ReportActivity): AnimRatingBar.RatingChangeListener {
    override fun onRatingChanged(rating: Float) {
        if(rating<=3){  //评价小于4星,反馈
            sendEmail(activity, "contact@mail.example")
        }else{ //4星及以上,打分
            openUrlInBrowser(activity, "https://play.google.com/store/apps/details?id=" + DeviceInfo.packageName)
        }

        activity.requireBinding().evaluateBar.visibility = View.GONE
        AppContext.sharedPreferences.edit().putBoolean("SHOW_RATE_BAR", false).apply()

    }
}
