/*
 * Runs the splash screen. It plays a mask animation while, in parallel, it makes sure an ad
 * configuration exists and then either preloads every ad or requests a start ad. Ad callbacks feed
 * back into this activity. onAdReady keeps the chosen ad and speeds up the animation, and
 * showSplashAd later displays that ad according to its network. Every path ends in MainActivity,
 * either directly, after the interstitial closes, or through FullAdActivity for the "nav" type.
 */
package com.welnozo.vpnfree.ui.activity

import android.animation.ValueAnimator
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.facebook.ads.InterstitialAd
import com.google.firebase.analytics.ktx.logEvent
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.App
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.ServerLocationInfo
import com.welnozo.vpnfree.viewbinding.SplashBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.ads.ad.callback.common.AdListener
import com.ads.ad.callback.common.AdLoadListener
import com.ads.ad.callback.common.EventListener
import ads.facebook.interstitial.AdFactoryImpl
import ads.base.AdPoolState
import app.analytics.AnalyticsHolder
import app.util.AppContext
import app.log.Logger
import org.greenrobot.eventbus.EventBus
import com.google.android.gms.ads.interstitial.InterstitialAd as AdMobInterstitialAd

class SplashActivity : BaseBindingActivity<SplashBinding>(), AdLoadListener,
    EventListener, AdListener {
    
    /**
     * onAdReady and onAdUnavailable cut this to 1000 ms, but only while it is running; it stays
     * null until something assigns it.
     */
    var animator: ValueAnimator? = null
    /**
     * Set only by openMainActivity; once true, onAdReady and onAdUnavailable ignore late ad
     * results.
     */
    private var navigated = false
    /**
     * Filled by onAdReady; a null value makes showSplashAd go straight to MainActivity.
     */
    private var adInfo: AdPoolState.AdItem? = null
    var adLoaded = false
    var skipReady = false

    override fun preInit() {
        if (App.isAdInBackground) {
            finish()
        }
        // A missing key counts as not agreed, so a fresh install is sent to PrivacyActivity.
        val agreePrivacy = AppContext.sharedPreferences.getBoolean("IS_AGREE_PRIVACY", false)
        if (!agreePrivacy) {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
    }

    override fun initView() {
        adLoaded = false
        // Both flags default to true when unset.
        val isConnectOpenAd = AppContext.sharedPreferences.getBoolean("CONNECT_OPEN_AD", true)
        val isFirstUse = AppContext.sharedPreferences.getBoolean("FIRST_USE", true)
        // 播放动画
        lifecycleScope.launch {
            // The coroutine stays suspended until SplashMaskAnimator resumes the continuation;
            // lifecycleScope cancels it if the activity is destroyed first.
            suspendCancellableCoroutine<Unit> { cont ->
                val binding = requireBinding()
                val animTime = AppContext.sharedPreferences.getInt("SPLASH_ANIM_TIME", 3)
                // Posting to the mask view runs the animator on the UI thread once the view is
                // attached.
                binding.mask.post(SplashMaskAnimator(binding, animTime,
                    cont, this@SplashActivity, isFirstUse, isConnectOpenAd))
            }
        }

        // 播放其他
        AdFactoryImpl.scope.launch {
            // 检查广告配置
            val asynCheck = async { CheckAdDeployCoroutine() }
            // Awaiting first guarantees the local fallback config is in place before any loading
            // below reads the pools.
            asynCheck.await()
            // 加载广告
            if (asynCheck.isCompleted) {
                // 如果是第一次进入应用并且连接时不主动播放广告，那么将全部广告预加载一遍
                if (isFirstUse && !isConnectOpenAd) {
                    // Only isFirstUse=true with isConnectOpenAd=false takes this preload path;
                    // every other combination requests a start ad.
                    async { withContext(Dispatchers.Main) { SplashPreLoadAll().invoke() } }.await()
                } else {
                    // Both jobs start before either is awaited, so the start ad check and the
                    // other preloads run concurrently on Main.
                    val jobAd = async { withContext(Dispatchers.Main) { SplashCheckStartAd(this@SplashActivity).invoke() } }
                    val jobOther = async { withContext(Dispatchers.Main) { preLoadOther() } }
                    jobAd.await()
                    jobOther.await()
                }
            }
        }
    }

    override fun onAdClicked() {
        Logger.d("启动页插页点击")
        // A missing ad id is logged as an empty string.
        AnalyticsHolder.analytics.logEvent("AD_start_click") {
            param("time", System.currentTimeMillis())
            param("string", adInfo?.adId ?: "")
        }
    }

    override fun onAdClosed() {
        Logger.d("启动页插页关闭")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onAdReady(adInfo: AdPoolState.AdItem) {
        // Results that arrive after navigation are dropped.
        if (navigated) return
        adLoaded = true
        this.adInfo = null
        this.adInfo = adInfo
        Logger.d("启动页广告load成功，准备展示, 它的广告位为：${this.adInfo?.adLocation}")
        // 如果动画仍在播放，缩短其时长
        animator?.let {
            if (it.isRunning) {
                it.duration = 1000
            }
        }
        // SplashCheckAnimFinish runs on IO, off the UI thread.
        lifecycleScope.launch(Dispatchers.IO) { SplashCheckAnimFinish(this@SplashActivity).invoke() }
    }

    override fun onAdUnavailable() {
        if (navigated) return
        adLoaded = false
        // 如果动画仍在播放，缩短其时长
        animator?.let {
            if (it.isRunning) {
                it.duration = 1000
            } else {
                // A finished animator returns here, so the failure is not logged.
                return
            }
        }
        Logger.d("启动页广告请求失败")
    }

    fun showSplashAd() {
        // Reading the field once into a local lets the null check hold for the rest of the method.
        val infoAd = adInfo
        if (infoAd == null) {
            Logger.d("adInfo is null")
            openMainActivity()
            return
        }

        Logger.d("广告位置：${infoAd.adLocation}, 广告类型：${infoAd.network}，广告id: ${infoAd.adId}, 广告权重：${infoAd.type}")
        // A null or unmatched network neither shows an ad nor navigates, while the show event
        // below is still logged.
        infoAd.network?.let {
            when (it) {
                "int" -> {
                    // Registering before show lets onAdClicked and onAdClosed receive this ad's
                    // callbacks; onDestroy removes the listener.
                    AdFactoryImpl.registerAdListener("ad_start", this)
                    (infoAd.payload as AdMobInterstitialAd?)?.let { ad ->
                        ad.show(this)
                    } ?: run {
                        openMainActivity()
                    }
                }
                "fb_int" -> {
                    AdFactoryImpl.registerAdListener("ad_start", this)
                    val payload = infoAd.payload
                    if (payload != null) {
                        if (payload is InterstitialAd && !payload.isAdInvalidated) {
                            payload.show()
                        }
                    } else {
                        openMainActivity()
                    }
                }
                // 这是导流广告
                "nav" -> {
                    startActivity(Intent(this, FullAdActivity::class.java))
                    finish()
                    // A sticky post keeps the event until FullAdActivity subscribes, even though
                    // it is posted after startActivity.
                    EventBus.getDefault().postSticky(ServerLocationInfo(infoAd, "ad_start"))
                }
            }
        }
        // 广告被请求显示
        AnalyticsHolder.analytics.logEvent("AD_start_show") {
            param("time", System.currentTimeMillis())
            param("string", infoAd.adId ?: "")
        }
    }

    /**
     * Left empty so the back key does nothing during the splash.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerAdListener("ad_start") calls in showSplashAd.
        AdFactoryImpl.removeAdListener("ad_start")
    }

    fun openMainActivity() {
        navigated = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun getStatusBarColor(): Int = R.color.def_bg_color
}
