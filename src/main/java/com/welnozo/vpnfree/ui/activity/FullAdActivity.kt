/*
 * Shows a full-screen native ad. After registering with EventBus it receives the sticky
 * ServerLocationInfo, whose info is the ad item and whose location names the slot. It renders the
 * ad into the container with itself as the close listener. Closing or clicking the ad navigates
 * according to the slot, removes the shown ad from the pool, reloads that slot unless it is
 * ad_extra, and finishes. Back presses are swallowed, so the ad can only be left by closing or
 * clicking it.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import ads.base.AdPoolState.AdItem
import com.ads.ad.callback.common.InterstitialListener
import ads.facebook.interstitial.AdFactoryImpl
import ads.nativerender.NativeAdRenderer.CloseListener
import ads.nativerender.NativeAdRenderer
import app.analytics.AnalyticsHolder
import com.google.firebase.analytics.ktx.logEvent
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.ServerLocationInfo
import com.welnozo.vpnfree.viewbinding.FullAdBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FullAdActivity : BaseBindingActivity<FullAdBinding>(), CloseListener, InterstitialListener {

    private var adData: AdItem? = null
    /**
     * This stays empty until the event arrives. While it is empty, close only finishes, since no
     * slot matches and adData is still null.
     */
    private var adType: String = ""

    override fun initView(){
        EventBus.getDefault().register(this)
        AdFactoryImpl.setInterstitialListener(this)
    }


    override fun close() {
        when(adType){
            "ad_start" -> {
                startActivity(Intent(this@FullAdActivity, MainActivity::class.java))
            }
            "ad_connect" -> startActivity(Intent(this@FullAdActivity, ReportActivity::class.java))
        }
        // Pool removal and reload run on AdFactoryImpl.scope with the IO dispatcher rather than on
        // this activity's main thread.
        AdFactoryImpl.scope.launch(Dispatchers.IO) {
            adData?.let{
                ad ->
                AdFactoryImpl.removeAdFromPool(true, ad)
                if(adType!= "ad_extra") {
                    AdFactoryImpl.load(arrayOf(adType))
                }
            }
        }
        finish()
    }

    /**
     * Each slot logs its own click event with the time and the ad id, which is empty when there is
     * no ad. The screen then closes exactly as the close button would.
     */
    override fun onAdClicked() {
        when(adType){
            "ad_start" -> {
                AnalyticsHolder.analytics.logEvent("AD_start_click") {
                    param("time", System.currentTimeMillis())
                    param("string", adData?.adId ?: "")
                }
            }
            "ad_connect" -> {
                AnalyticsHolder.analytics.logEvent("AD_connect_Click") {
                    param("time", System.currentTimeMillis())
                    param("string", adData?.adId ?: "")
                }
            }
            "ad_extra" -> {
                AnalyticsHolder.analytics.logEvent("AD_Extra_Click") {
                    param("time", System.currentTimeMillis())
                    param("string", adData?.adId ?: "")
                }
            }
        }
        close()
    }

    /**
     * With sticky = true, the last posted ServerLocationInfo is delivered even if it was posted
     * before register() ran in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ServerLocationInfo) {
        adData = event.info
        adType = event.location
        NativeAdRenderer.Builder.instance.setLayoutType(1).setCloseListener(this).render(event.info, requireBinding().container)
        if(adType== "ad_extra") {
            AnalyticsHolder.analytics.logEvent("AD_Extra_show") {
                param("time", System.currentTimeMillis())
                param("string", adData?.adId ?: "")
            }
        }
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        AdFactoryImpl.setInterstitialListener(null)
        super.onDestroy()

    }

    override fun getStatusBarColor(): Int = R.color.def_bg_color

    override fun onBackPressed() {

    }


}
