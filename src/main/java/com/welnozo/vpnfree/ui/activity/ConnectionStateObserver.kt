/*
 * Updates the main screen each time the VPN state changes, setting the status text, the looping
 * Lottie progress animation and the selected state of the VPN image. After CONNECTED or
 * NOT_CONNECTED it shows the pending connect ad when allowed, or else opens the report screen, and
 * then starts or polls MainVModel. If ConnectStateHolder.enabled is set, the flag is cleared and
 * that step is skipped. A failed connect reuses the activity's home dialog as a retry prompt whose
 * button clicks the VPN image again.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import app.analytics.AnalyticsHolder
import com.google.firebase.analytics.ktx.logEvent
import com.module.vpncore.api.VpnBackend.VpnState
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.ConnectStateHolder
import app.log.Logger

class ConnectionStateObserver<T>(val activity: MainActivity) : Observer<T>{
    override fun onChanged(t: T) {
        // The value is cast to a nullable VpnState, so null and any state not listed here fall
        // through to the empty else branch.
        when (t as VpnState?) {
            VpnState.CONNECTED -> {
                activity.setRadioButtonsEnabled(true)
                activity.vipActive = false
                val mainBinding = activity.requireBinding().mainLayout
                (mainBinding.statusText).text = activity.getString(R.string.connected)
                (mainBinding.lottieView).cancelAnimation()
                (mainBinding.lottieView).visibility =View.INVISIBLE
                (mainBinding.vpnImage).apply {
                    visibility = View.VISIBLE
                    isSelected = true
                }

                // ConnectStateHolder.enabled suppresses the ad or report step for one event only,
                // because the first CONNECTED or NOT_CONNECTED event that sees it resets it.
                if(ConnectStateHolder.enabled){
                    ConnectStateHolder.enabled = false
                }else {
                     // Both branches start MainVModel. They differ only in what is shown: the
                     // connect ad needs both adShowing and a non-null connectAdInfo, and otherwise
                     // the report screen opens.
                     if(activity.adShowing && activity.connectAdInfo!=null){
                         activity.showConnectAd()
                         MainVModel.start()
                     }else{
                         activity.startActivity(Intent(activity, ReportActivity::class.java))
                         MainVModel.start()
                     }
                    AnalyticsHolder.analytics.logEvent("Connect_click_success") {}
                 }
            }
            VpnState.CONNECTING -> {
                (activity.requireBinding().mainLayout.statusText).apply {
                    text = activity.getString(R.string.connecting)
                }
                activity.requireBinding().mainLayout.lottieView.apply {
                    // The isAnimating check stops repeated CONNECTING events from restarting the
                    // animation. A repeatCount of -1 makes it loop until it is cancelled.
                    if (!isAnimating) {
                        visibility = View.VISIBLE
                        repeatCount = -1
                        playAnimation()
                    }
                }
            }
            VpnState.DISCONNECTING -> {
                // The radio buttons stay disabled until the next CONNECTED, CONNECT_FAIL or
                // non-VIP NOT_CONNECTED state enables them again.
                activity.setRadioButtonsEnabled(false)
                (activity.requireBinding().mainLayout.statusText) .text = activity.getString(R.string.disconnecting)
                (activity.requireBinding().mainLayout.vpnImage).apply {
                    visibility = View.GONE
                }
                (activity.requireBinding().mainLayout.lottieView).apply {
                    if (!isAnimating) {
                        visibility = View.VISIBLE
                        repeatCount = -1
                        playAnimation()
                    }
                }
            }
            VpnState.NOT_CONNECTED -> {
                // With vipActive set, a disconnect is answered by clicking the VPN image again
                // instead of showing the disconnected UI. Only CONNECTED clears vipActive in this
                // path.
                if(activity.vipActive){
                    activity.requireBinding().mainLayout.vpnImage.performClick()
                }else{
                    activity.setRadioButtonsEnabled(true)
                    activity.vipActive = false
                    (activity.requireBinding().mainLayout.statusText) .text = activity.getString(R.string.not_connect)
                    (activity.requireBinding().mainLayout.lottieView).apply {
                        visibility = View.INVISIBLE
                        if (isAnimating) {
                            cancelAnimation()
                        }
                    }
                    (activity.requireBinding().mainLayout.vpnImage).apply {
                        visibility = View.VISIBLE
                        isSelected = false
                    }

                    if(ConnectStateHolder.enabled) {
                        ConnectStateHolder.enabled = false
                    }else{
                        // If isStarted is still set at NOT_CONNECTED, this is treated as a cancel
                        // during connecting. The flag is cleared and neither the ad nor the report
                        // is shown.
                        if(MainVModel.isStarted){
                            Logger.debug("连接中点击取消，不需进入报告页")
                            MainVModel.isStarted = false
                        }else {
                            // This is the same ad-or-report choice as on CONNECTED, but it is
                            // followed by launchPolling instead of start.
                            if (activity.adShowing && activity.connectAdInfo != null) {
                                activity.showConnectAd()
                                MainVModel.launchPolling()
                            } else {
                                activity.startActivity(Intent(activity, ReportActivity::class.java))
                                MainVModel.launchPolling()
                            }
                        }
                    }
                }
            }
            VpnState.CONNECT_FAIL -> {
                //Connection failed
                activity.setRadioButtonsEnabled(true)
                (activity.requireBinding().mainLayout.statusText).apply {
                    text = activity.getString(R.string.not_connect)
                }
                (activity.requireBinding().mainLayout.lottieView).apply {
                    if (isAnimating) {
                        cancelAnimation()
                    }
                }
                (activity.requireBinding().mainLayout.lottieView).visibility = View.INVISIBLE
                (activity.requireBinding().mainLayout.vpnImage).apply {
                    visibility = View.VISIBLE
                    isSelected = false
                }

                // The dialog is dismissed first if it is already open, then shown and set up
                // again, so it always carries the failure text, the retry label and the image.
                if (activity.homeDialogB!!.isShowing) {
                    activity.homeDialogB!!.dismiss()
                }
                val message = activity.getString(R.string.connection_failed_do_you_want_to_reconnect)
                activity.homeDialogB!!.show()
                activity.homeDialogB?.apply {
                        binding.messageText.text =message
                        binding.okButton.text = activity.getString(R.string.try_again)
                        binding.image.setImageResource(R.drawable.i_connectionfailed)
                        // Inside apply, this is the dialog. The retry listener dismisses it after
                        // clicking the VPN image again.
                        binding.okButton.setOnClickListener(
                            RetryClickListener(
                                binding.okButton,
                                1000,
                                this,
                                this@ConnectionStateObserver
                            )
                        )
                }
                AnalyticsHolder.analytics.logEvent("Connect_Failure") {}
            }
            else -> {}
        }
    }
}
