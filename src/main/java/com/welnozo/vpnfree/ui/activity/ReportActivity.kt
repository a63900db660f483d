/*
 * Builds a report screen after a VPN session, showing the server, download and upload byte counts
 * and status text observed from MainVModel, an optional rating bar, and one small ad slot. On
 * resume it clears and hides the three ad frames, sets itself as the native ad listener and calls
 * AdFactoryImpl.isLoadable for "ad_report". attachBanner takes an AdItem, shows the single frame
 * that matches its network, stores it in currentAd and logs a show event. onPause uses currentAd
 * to remove that ad from the pool and request a new load for its location, while onBannerClicked
 * reads it for the click event.
 */
package com.welnozo.vpnfree.ui.activity

import timber.log.Timber
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.ktx.logEvent
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.viewbinding.ReportBinding
import ads.base.AdPoolState.AdItem
import ads.facebook.interstitial.AdFactoryImpl
import ads.nativerender.NativeAdRenderer
import com.ads.ad.callback.embedded.BannerListener
import com.ads.ad.callback.embedded.NativeAdListener
import app.analytics.AnalyticsHolder.analytics
import app.util.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportActivity : BaseBindingActivity<ReportBinding>() , NativeAdListener, BannerListener{




    override fun initView() {
        requireBinding().topActionBar.
            leftImage.setImageResource(R.drawable.i_return)
        requireBinding().topActionBar.leftImage.setOnClickListener(ReportBackListener(requireBinding().topActionBar.leftImage, 1000, this))
        requireBinding().topActionBar.titleText.text = getString(R.string.connect_report)
        requireBinding().topActionBar.titleText.isVisible = true

        // Each observer is bound to this activity as lifecycle owner, so updates arrive only while
        // it is started and stop at destroy.
        MainVModel.serverLiveData.observe(this, ServerObserver(this))

        // 下载报告
        MainVModel.downloadBytes.observe(this, ReportDataObserver(0, this))

        //上传报告
        MainVModel.uploadBytes.observe(this, ReportDataObserver(1, this))


        //时间 的报告
        MainVModel.statusText.observe(this, TimeObserver(this))

        // 评价
        var isShow = AppContext.sharedPreferences.getBoolean("SHOW_RATE_BAR", true)
        // The count read here is the value from before this visit, because the increment below
        // happens after the check.
        var show_count = AppContext.sharedPreferences.getInt("CONNECT_VPN_TIMES", 0)
        var  showRate = MainVModel.vpnManager?.state?.isConnected == true
        // The bar shows when the flag is on and the VPN is connected, or when the stored count
        // plus one reaches 100; for example a count of 99 gives 100 and shows the bar even when
        // disconnected or when the flag is false.
        if ((isShow && showRate) || show_count+1>=100){
            requireBinding().evaluateBar.isVisible = true
            requireBinding().ratingBar.setRatingListener(RatingListener(this))
        }else{
            requireBinding().evaluateBar.isVisible = false
        }
        // The counter grows only on connected visits, one step per initView call.
        if (MainVModel.vpnManager?.state?.isConnected == true){
            AppContext.sharedPreferences.edit().putInt("CONNECT_VPN_TIMES",show_count+1).apply()
        }

    }

    companion object{
        const val defaultCode = 0x0
    }

    override fun getStatusBarColor(): Int =R.color.def_bg_color

    //当前展示的小广告
    private var currentAd: AdItem?=null

    /**
     * banner广告点击成功
     */
    override fun onBannerClicked() {
        Timber.d("报告页的小广告点击了")
        // The id comes from currentAd at click time and falls back to an empty string when no ad
        // is stored.
        analytics.logEvent("AD_report_Click")
        {
            param("time",System.currentTimeMillis())
            param("string","${currentAd?.adId?:""}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both listeners are cleared here; the "ad_report" key must match the one passed to
        // registerBannerListener in attachBanner.
        AdFactoryImpl.setNativeAdListener(null)
        AdFactoryImpl.removeBannerListener("ad_report")
    }


    override fun onPause() {
        super.onPause()
        Timber.d("onPause()")
        // This runs on the factory's scope rather than lifecycleScope, so it is not cancelled with
        // this activity.
        AdFactoryImpl.scope.launch {
            // A local snapshot keeps this coroutine working on the ad that was showing at pause
            // time, even if attachBanner replaces currentAd meanwhile.
            val adItem = currentAd
            if (adItem==null){
                currentAd = null
                return@launch
            }
            when(adItem.network){
                "ban" -> {
                    val ad = adItem.payload as AdView
                    // Removing and destroying the AdView touches the view tree, so it switches to
                    // the main thread whatever dispatcher the factory scope uses.
                    withContext(Dispatchers.Main){
                        requireBinding().bannerFrameLy.removeView(ad)
                        ad.destroy()
                    }
                    AdFactoryImpl.removeAdFromPool(false,adItem)
                    // Requesting the same location again refills the pool so that the next resume
                    // can get a fresh ad.
                    AdFactoryImpl.load(arrayOf(adItem.adLocation))
                }
                "nav","fb_nav" ->{
                    // Native views are not detached here; the next onResume clears adSmallFrame
                    // and fbSmallNavLayout.
                    AdFactoryImpl.removeAdFromPool(false,adItem)
                    AdFactoryImpl.load(arrayOf(adItem.adLocation))
                }
            }
            Timber.d("去除小广告")
            // After this, a click logged by onBannerClicked records an empty id. An ad attached
            // meanwhile by a quick resume is kept.
            if (currentAd === adItem) currentAd = null
        }
    }


    override fun onResume() {
        super.onResume()
        //页面亮后要执行的
        lifecycleScope.launchWhenResumed {
            // Clears views left from an earlier display and hides every frame, so only the ad
            // delivered after isLoadable is visible.
            requireBinding().bannerFrameLy.run{
                if (visibility == View.VISIBLE){
                    requireBinding().bannerFrameLy.removeAllViews()
                }
                isVisible = false
            }

            requireBinding().adSmallFrame.run{
                if (visibility == View.VISIBLE){
                    requireBinding().adSmallFrame.removeAllViews()
                }
                isVisible = false
            }
            requireBinding().fbSmallNavLayout.run{
                if (visibility== View.VISIBLE){
                    requireBinding().fbSmallNavLayout.removeAllViews()
                }
                isVisible = false
            }

            AdFactoryImpl.setNativeAdListener(this@ReportActivity)
            val adLocation = "ad_report"
            // The location string must match the "ad_report" key used for the banner listener.
            AdFactoryImpl.isLoadable(adLocation)
        }
    }


    override fun attachBanner(adInfo: AdItem) {
        Timber.d("当前生命周期状态：${this.lifecycle.currentState}")
        // An ad delivered while not resumed is dropped before it is stored in currentAd, so
        // onPause never handles it.
        if (this.lifecycle.currentState !=Lifecycle.State.RESUMED){
            Timber.d("报告页小广告不展示")
            return
        }
        Timber.d("ready show small ad")
        Timber.d(
            "广告位置：${adInfo.adLocation}\n "+
                    "广告id: ${adInfo.adId}\n "+
                    "广告权重：${adInfo.type}"
        )
        requireBinding()
        currentAd = null
        currentAd = adInfo
        // Exactly one of the three frames is made visible for a known network; an unknown network
        // shows nothing, but the listener is still registered and the show event is still logged.
        when(adInfo.network){
            "nav" -> {
                requireBinding().apply {
                    adSmallFrame.isVisible = true
                    bannerFrameLy.isVisible = false
                    fbSmallNavLayout.isVisible = false
                }
                NativeAdRenderer.Builder.instance.apply {
                    setLayoutType(0)
                    setAdSize(152)
                    // Both native networks share the renderer singleton with layout type 0 and
                    // size 152, and differ only in the target frame.
                    render(adInfo,requireBinding().adSmallFrame)
                }
            }
            "ban" ->{
                // If the payload is not an AdView, the cast throws before any frame changes; the
                // exception is printed and the method goes on to registration and logging.
                try {
                    val ad = adInfo.payload as AdView // 为了推出时释放资源
                    requireBinding().apply {
                        bannerFrameLy.isVisible = true
                        adSmallFrame.isVisible = false
                        fbSmallNavLayout.isVisible = false
                        bannerFrameLy.addView(ad)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            "fb_nav" ->{
                requireBinding().apply {
                    fbSmallNavLayout.isVisible = true
                    adSmallFrame.isVisible = false
                    bannerFrameLy.isVisible = false
                }
                NativeAdRenderer.Builder.instance.apply {
                    setLayoutType(0)
                    setAdSize(152)
                    render(adInfo,requireBinding().fbSmallNavLayout)
                }
            }
        }
        // Registering under "ad_report" routes banner clicks to onBannerClicked until onDestroy
        // removes the key.
        AdFactoryImpl.registerBannerListener("ad_report",this@ReportActivity)
        analytics.logEvent("AD_report_show")
        {
            param("time",System.currentTimeMillis())
            param("string",adInfo.adId?:"")
        }
    }
}
