/*
 * Shows the current IP and location, with one small ad slot under them. initView subscribes three
 * observers to IpLocationHolder's live data, wires the back and refresh buttons, and starts an IP
 * info request. On resume, the three ad containers are cleared and hidden, and the activity
 * registers as the native ad listener. When attachBanner is later called, it shows the ad in the
 * container for its network and keeps it in currentAd. On pause, that kept ad is dropped from the
 * pool and its location is loaded again, and onDestroy clears the listener.
 */
package com.welnozo.vpnfree.ui.activity

import android.os.Bundle
import android.widget.Checkable
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdView
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.viewbinding.LocationBinding
import com.welnozo.vpnfree.vps.IpLocationHolder
import ads.base.AdPoolState.AdItem
import ads.facebook.interstitial.AdFactoryImpl
import ads.nativerender.NativeAdRenderer
import com.ads.ad.callback.embedded.BannerListener
import com.ads.ad.callback.embedded.NativeAdListener
import app.analytics.AnalyticsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class LocationActivity : BaseBindingActivity<LocationBinding>(), NativeAdListener,
    BannerListener {

    /**
     * Set by attachBanner and cleared in onPause. onBannerClicked reads its id, and onPause uses
     * it to choose how to release the ad.
     */
    private var currentAd: AdItem? = null
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun initView() {
        // Each observer is bound to this activity as lifecycle owner, so LiveData stops delivering
        // to it once the activity is destroyed.
        IpLocationHolder.ipLiveData.observe(this, IpInfoObserver(this))
        IpLocationHolder.locLiveData.observe(this, LocBeanObserver(this))
        IpLocationHolder.connectedLiveData.observe(this, LoadingObserver(this))

        val binding = requireBinding()
        val backImg = binding.topActionBar.backImage
        backImg.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // Example: with the last accepted click stored at 4500 ms, a click at 5200 gives 700,
            // which is not above 1000, so it is ignored. A click at 5600 gives 1100, so it is
            // accepted and 5600 is stored.
            if (currentTimeMillis - backImg.getLastClickTime() > 1000L || backImg is Checkable) {
                backImg.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        val refreshImg = binding.topActionBar.refreshImage
        refreshImg.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - refreshImg.getLastClickTime() > 1000L || refreshImg is Checkable) {
                refreshImg.setLastClickTime(currentTimeMillis)
                // Main.immediate disables the button before the request suspends; LoadingObserver
                // enables it again when the answer arrives.
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    refreshImg.isEnabled = false
                    requestIp(refreshImg)
                }
            }
        }

        // Dispatchers.Default keeps the request off the main thread. lifecycleScope cancels it if
        // the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            IpLocationHolder.requestIpInfo()
        }
    }



    override fun getStatusBarColor(): Int = R.color.def_bg_color
    /**
     * Finishes directly instead of calling super, so the back button and back press behave the
     * same way.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onBannerClicked() {//native高级广告点击回调
        Timber.d("定位页的小广告点击了")
        // The id is logged as an empty string when no ad is currently kept.
        AnalyticsHolder.analytics.logEvent("AD_report_Click", Bundle().apply {
            putLong("time", System.currentTimeMillis())
            putString("string", currentAd?.adId ?: "")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        AdFactoryImpl.setNativeAdListener(null)
    }


    override fun onPause() {
        super.onPause()
        // This runs on the factory's scope, not on lifecycleScope. View work inside it is switched
        // to Main because views may only be touched on the main thread.
        AdFactoryImpl.scope.launch {
            currentAd?.run {
                // A banner AdView must be detached from its container and destroyed before the
                // pool entry is removed. Native ads only leave the pool. In both cases the same
                // adLocation is reloaded so the pool gets a replacement.
                when (network) {
                    "ban" -> {
                        (payload as AdView).run {
                            withContext(Dispatchers.Main) {
                                requireBinding().bannerFrameLy.removeView(this@run)
                                this@run.destroy()
                            }
                        }
                        AdFactoryImpl.removeAdFromPool(false, this)
                        AdFactoryImpl.load(arrayOf(adLocation,))
                    }
                    "nav", "fb_nav" ->  {
                        AdFactoryImpl.removeAdFromPool(false, this)
                        AdFactoryImpl.load(arrayOf(adLocation,))
                    }
                }

            }

            // Cleared only after the release above has run. Until the next attachBanner, clicks
            // log an empty id and the next pause releases nothing.
            currentAd = null

        }
    }

    override fun onResume() {
        super.onResume()
        // The block starts only once the lifecycle is at least RESUMED and is suspended whenever
        // it drops below that.
        lifecycleScope.launchWhenResumed {
            val binding = requireBinding()

            // All three containers are emptied and hidden, so an ad shown before the pause does
            // not stay on screen. attachBanner makes one of them visible again.
            if (binding.bannerFrameLy.isVisible) {
                binding.bannerFrameLy.removeAllViews()
            }
            binding.bannerFrameLy.isVisible = false;
            if (binding.fbSmallNavLayout.isVisible) {
                binding.fbSmallNavLayout.removeAllViews()
            }
            binding.fbSmallNavLayout.isVisible = false;
            if (binding.adFrameLy.isVisible) {
                binding.adFrameLy.removeAllViews()
            }
            binding.adFrameLy.isVisible = false;
            //重新离开再回来，补播放广告
            AdFactoryImpl.setNativeAdListener(this@LocationActivity)
            AdFactoryImpl.isLoadable("ad_report")
        }
    }

    override fun attachBanner(ad: AdItem) {
        // only show the ad while the page is resumed
        Timber.d("当前生命周期状态：${this.lifecycle.currentState}")
        // An ad that arrives while the page is not resumed is not kept in currentAd, registered or
        // logged.
        if (this.lifecycle.currentState != Lifecycle.State.RESUMED) {
            Timber.d("广告不展示")
            return
        } else Timber.d("ready show small ad")

        Timber.d("广告位置：${ad.adLocation}${"\n"} 广告id: ${ad.adId}${"\n"} 广告权重：${ad.type}")
        requireBinding()
        currentAd = null
        currentAd = ad

        // Each known network makes exactly one container visible and hides the other two. Any
        // other network shows nothing, but the ad stays in currentAd and is still registered and
        // logged below.
        when(ad.network){
            "ban" ->  {
                try {
                    // If the payload is not an AdView, the exception is printed and skipped, and
                    // the show event below is still logged.
                    val view: AdView = ad.payload as AdView
                    requireBinding().adFrameLy.isVisible = false
                    requireBinding().fbSmallNavLayout.isVisible = false
                    requireBinding().bannerFrameLy.isVisible = true
                    requireBinding().bannerFrameLy.removeAllViews()
                    requireBinding().bannerFrameLy.addView(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "nav" -> {
                val binding = requireBinding()
                binding.adFrameLy.isVisible = true
                binding.bannerFrameLy.isVisible = false
                binding.fbSmallNavLayout.isVisible = false
                // Both native branches use the same renderer settings and differ only in the
                // target container.
                NativeAdRenderer.Builder.instance.apply {
                    setLayoutType(0)
                    setAdSize(151)
                    render(ad, binding.adFrameLy)
                }
            }

            "fb_nav" -> {
                val binding = requireBinding()
                binding.fbSmallNavLayout.isVisible = true
                binding.adFrameLy.isVisible = false
                binding.bannerFrameLy.isVisible = false
                NativeAdRenderer.Builder.instance.apply {
                    setLayoutType(0)
                    setAdSize(151)
                    render(ad, binding.fbSmallNavLayout)
                }
            }
        }

        // Registering for "ad_report" is what routes clicks to onBannerClicked. The show event
        // logs the ad id, or an empty string when it is null.
        AdFactoryImpl.registerBannerListener("ad_report", this@LocationActivity)
        AnalyticsHolder.analytics.logEvent("AD_report_show", Bundle().apply {
            putLong("time", System.currentTimeMillis())
            putString("string", ad.adId ?: "")
        })

    }

}
