/*
 * Handles taps on the connect button, with a one-second debounce kept on the view itself through
 * getLastClickTime and setLastClickTime. The handler runs a fixed sequence of checks, and the
 * first one that fails stops the tap: an optional dialog, network availability, server list
 * presence, a selected connect entity, and cache loading. It then either asks to disconnect
 * through a confirmation dialog, or starts a connection and polling. When the VPN state is idle,
 * the spinner starts, and it is reset only on the network and cache failure paths, each after a
 * two-second delay on the activity's lifecycleScope.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieDrawable
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.IntValueHolder
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.facebook.interstitial.AdFactoryImpl
import app.util.AppContext
import app.analytics.AnalyticsHolder.analytics
import app.log.Logger
import org.greenrobot.eventbus.EventBus

class ConnectButtonListener(
    private val clickedView: View,
    debounceMillis: Long = 1000, // Default debounce time: 1 second
    private val mainActivity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Ignore repeated clicks within one second
        if (currentTime - clickedView.getLastClickTime() > 1000 || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)

            (clickedView as AppCompatImageView).let { imageView ->

                analytics.logEvent("Connect_click", ParametersBuilder().bundle)

                // A true result means a dialog took over this tap, so nothing else runs.
                if (mainActivity.showCnDialogIfNeeded()) return@onClick
                // The flag is written only once, on the first tap that gets past the dialog check.
                if (AppContext.sharedPreferences.getBoolean("FIRST_USE", true)) {
                    AppContext.sharedPreferences.edit().putBoolean("FIRST_USE", false).apply()
                }
                // The spinner starts only from the idle state, and the isAnimating guard keeps a
                // second tap from restarting it.
                if (MainVModel.vpnManager?.state?.isIdle == true) {
                    mainActivity.binding.mainLayout.lottieView.run {
                        if (!isAnimating) {
                            visibility = View.VISIBLE
                            repeatCount = LottieDrawable.INFINITE
                            playAnimation()
                            mainActivity.setRadioButtonsEnabled(false)
                            with(mainActivity.binding.mainLayout.statusText) {
                                text = mainActivity.getString(R.string.connecting)
                            }
                            // The connect image is hidden while the spinner is shown; the failure
                            // paths below make it visible again.
                            imageView.visibility = View.GONE
                        }
                    }
                }
                val networkInfo =
                    (mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                // A null network counts as unavailable, so both cases give the same toast and UI
                // reset.
                if (networkInfo == null || !networkInfo.isAvailable) {
                    // The reset waits two seconds so the spinner is seen briefly before the
                    // failure shows.
                    mainActivity.lifecycleScope.launch {
                        delay(2000)
                        mainActivity.showToast(R.string.toast_network_is_poor)

                        mainActivity.binding.mainLayout.run {
                            lottieView.visibility = View.INVISIBLE
                            lottieView.cancelAnimation()
                            vpnImage.visibility = View.VISIBLE
                            vpnImage.isSelected = false
                            statusText.text = mainActivity.getString(R.string.not_connect)
                            mainActivity.setRadioButtonsEnabled(true)
                        }
                    }
                    return@onClick
                }
                when {
                    // Branches are tried in order and only the first match runs, so a missing
                    // server list posts 0 even when no connect entity is set either.
                    VpsManager.vpsListLiveData.value == null -> EventBus.getDefault().post(IntValueHolder(0))
                    mainActivity.viewModel.connectEntity == null -> EventBus.getDefault().post(IntValueHolder(1))
                    // A null cache state does not match false, so it falls through to the later
                    // branches.
                    VpsManager.cacheLoadedLiveData.value == false -> {
                        mainActivity.lifecycleScope.launch {
                            delay(2000)
                            mainActivity.showToast(R.string.toast_vps_request_fail)

                            mainActivity.binding.mainLayout.run {
                                lottieView.visibility = View.INVISIBLE
                                lottieView.cancelAnimation()
                                vpnImage.visibility = View.VISIBLE
                                vpnImage.isSelected = false
                                statusText.text = mainActivity.getString(R.string.not_connect)
                                mainActivity.setRadioButtonsEnabled(true)
                            }

                        }
                    }

                    // The dialog is dismissed and shown again, and both listeners are set on each
                    // show, replacing the ones from the previous tap.
                    MainVModel.vpnManager?.state?.isConnected == true -> mainActivity.dialogC.run {
                        if (isShowing) dismiss()
                        show()
                        val cancelView = binding.cancelImage
                        cancelView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val pressTime = System.currentTimeMillis()
                                // Same one-second rule as the connect button, with its own
                                // timestamp on the cancel view.
                                if (pressTime - cancelView.getLastClickTime() > 1000 || cancelView is Checkable) {
                                    cancelView.setLastClickTime(pressTime)
                                    this@run.dismiss()
                                }
                            }
                        })
                        val confirmView = binding.confirmImage
                        confirmView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val pressTime = System.currentTimeMillis()
                                if (pressTime - confirmView.getLastClickTime() > 1000 || confirmView is Checkable) {
                                    confirmView.setLastClickTime(pressTime)
                                    // The ad check finishes and adShowing is stored before
                                    // disConnect is called.
                                    mainActivity.lifecycleScope.launch {
                                        val canShowFullAd =
                                            async {
                                                AdFactoryImpl.isLoadable("ad_connect")
                                            }.await()
                                        mainActivity.adShowing = canShowFullAd
                                        Logger.debug("canShowFullAd: ${mainActivity.adShowing}")
                                        mainActivity.viewModel.disConnect()
                                    }
                                    // The dialog closes at once, without waiting for the launched
                                    // coroutine.
                                    this@run.dismiss()
                                }
                            }
                        })
                    }

                    else -> {
                        // Reached when the state is not connected, for example idle.
                        mainActivity.lifecycleScope.launch {
                            // Async followed right away by await runs the check in sequence, just
                            // as a direct call would.
                            val canShowFullAd = async { AdFactoryImpl.isLoadable("ad_connect") }.await()
                            mainActivity.adShowing = canShowFullAd
                            Logger.debug("canShowFullAd: ${mainActivity.adShowing}")
                            mainActivity.viewModel.startConnect()
                            // Polling is started only after startConnect returns.
                            MainVModel.launchPolling()
                        }

                    }
                }
            }
        }
    }
}
