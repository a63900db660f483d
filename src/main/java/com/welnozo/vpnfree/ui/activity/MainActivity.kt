/*
 * Runs the main VPN screen and ties the home ad slot, the connect-time full-screen ad and EventBus
 * messages to the connect image. initView registers for events and runs the update check and
 * feature setup at the same time. onResume clears the three home ad containers and registers this
 * activity with AdFactoryImpl, which then calls attachBanner and onAdReady. attachBanner records
 * homeAdInfo and shows one container per network, and onPause hands that item back to the pool and
 * reloads its location. onAdReady stores connectAdInfo for showConnectAd, and closing that ad
 * leads on to ReportActivity.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.facebook.ads.InterstitialAd
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.ktx.logEvent
import com.module.vpncore.api.VpnBackend.VpnState
import com.welnozo.base.BaseBindingActivity
import com.welnozo.base.ViewBindingMarker
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.dialog.LoadingDialog
import com.welnozo.vpnfree.dialog.SimpleDialog
import com.welnozo.vpnfree.dialog.ThrottledClickDialog
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog
import com.welnozo.vpnfree.entity.FlagHolder
import com.welnozo.vpnfree.entity.IntValueHolder
import com.welnozo.vpnfree.entity.ServerLocationInfo
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.viewbinding.MainBinding
import com.welnozo.vpnfree.vps.VpsManager
import ads.base.AdPoolState.AdItem
import ads.facebook.interstitial.AdFactoryImpl
import ads.nativerender.NativeAdRenderer
import com.ads.ad.callback.common.AdListener
import com.ads.ad.callback.common.AdLoadListener
import com.ads.ad.callback.embedded.BannerListener
import com.ads.ad.callback.embedded.NativeAdListener
import app.analytics.AnalyticsHolder
import app.util.AppContext
import app.log.Logger
import com.module.openvpn.core.singleClick
import kotlinx.coroutines.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseBindingActivity<MainBinding>(),
    NativeAdListener, AdLoadListener, AdListener, BannerListener {


    /**
     * Obtained through viewModels(), so the instance is scoped to this activity and outlives
     * configuration changes.
     */
    val viewModel: MainVModel by viewModels()
    /**
     * Set to true when a FlagHolder event with enabled arrives; nothing in this class sets it back
     * to false.
     */
    var vipActive = false

    /**
     * Each of these dialogs is created on first access only, and homeDialogB and updateDialog are
     * separate instances of the same type.
     */
    val homeDialogB by lazy {
        ThrottledClickDialog(
            this
        )
    }
    val dialogC by lazy {
        ThrottledCloseDialog(
            this
        )
    }
    val updateDialog by lazy {
        ThrottledClickDialog(
            this
        )
    }

    /**
     * The dialog that showCnDialogIfNeeded shows and wires to a DialogDismissListener.
     */
    private val toastDialog by lazy {
        LoadingDialog(
            this
        )
    }
    /**
     * The item now rendered in the home slot. attachBanner sets it, onBannerClicked reads its id
     * for analytics, and onPause hands it back to the pool.
     */
    private var homeAdInfo: AdItem? = null
    /**
     * The latest full-screen item reported by onAdReady, consumed by showConnectAd and read for
     * click analytics.
     */
    var connectAdInfo: AdItem? = null
    /**
     * Shown on resume for as long as the SHOW_AD_TOAST preference stays true.
     */
    private val toastDialogD by lazy {
        SimpleDialog(
            this
        )
    }

    var adShowing = false

    override fun getStatusBarColor(): Int {
        return R.color.def_bg_color
    }


    /**
     * Both jobs start before either is awaited, so the IO update check overlaps the main-thread
     * feature setup. Home_show is logged only after both finish; if either throws, await rethrows
     * and the event is not logged.
     */
    override fun initView() {
        // Paired with unregister in onDestroy so that events stop once the activity is gone.
        EventBus.getDefault().register(this)
        lifecycleScope.launch {
            val checkVerJob = async {
                withContext(Dispatchers.IO) { CheckUpdateCoroutine(this@MainActivity) }
            }

            val featureJob = async {
                withContext(Dispatchers.Main.immediate) { InitFeatureCoroutine(this@MainActivity) }
            }
            checkVerJob.await()
            featureJob.await()

            AnalyticsHolder.analytics.logEvent("Home_show") {
                param("time", System.currentTimeMillis())
            }
        }
    }

    /**
     * While the start drawer of the root layout is open, back closes it rather than leaving the
     * activity.
     */
    override fun onBackPressed() {
        if (binding.root.isDrawerOpen(Gravity.START)) {
            binding.root.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Delivered on the main thread, but launchWhenResumed holds the work until the activity is
     * RESUMED, so connect clicks never fire while it is paused. An enabled FlagHolder marks VIP,
     * starts polling and disconnects; a disabled one clicks connect unless the CN dialog is shown
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ViewBindingMarker) {
        lifecycleScope.launchWhenResumed {
            if (event is FlagHolder) {
                if (event.enabled) {
                    vipActive = true
                    MainVModel.launchPolling()
                    viewModel.disConnect()
                } else {
                    if (showCnDialogIfNeeded()) {
                        return@launchWhenResumed
                    } else {
                        binding.mainLayout.vpnImage.performClick()
                    }
                }
            } else if (event is IntValueHolder) {
                // Waits for connect data on IO, checking every 500 ms after an initial delay, so
                // the earliest click lands about 500 ms later. With value 0 it waits for the
                // server list LiveData to be non-null; with any other value it waits for
                // viewModel.connectEntity. The loop ends without a click once VpsManager's scope
                // is inactive.
                withContext(Dispatchers.IO) {
                    // Poll every 500 ms until the required data is available, then click the connect button
                    while (VpsManager.instance.scope.isActive) {
                        // If a connection is already in progress the wait ends without clicking,
                        // so no second connect click is issued.
                        if (MainVModel.vpnManager?.state == VpnState.CONNECTING) {
                            return@withContext
                        }
                        delay(500)
                        if (event.value == 0) {
                            if (VpsManager.instance.vpsListLiveData.value != null) {
                                // The click is switched to Main because it touches a view.
                                withContext(Dispatchers.Main) {
                                    binding.mainLayout.vpnImage.performClick()
                                }
                                return@withContext
                            }
                        } else if (viewModel.connectEntity != null) {
                            withContext(Dispatchers.Main) {
                                binding.mainLayout.vpnImage.performClick()
                            }
                            return@withContext
                        }
                    }
                }
            }
        }
    }

    /**
     * Every intent delivered to the running activity repeats the update check on IO.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { CheckUpdateCoroutine(this@MainActivity) }
        }

    }

    override fun onPause() {
        super.onPause()
        // This runs in AdFactoryImpl.scope, not lifecycleScope. A banner is detached from its
        // container and passed to a on Main before it leaves the pool. For every kind handled
        // here, the same location is then reloaded. homeAdInfo is cleared only after these steps,
        // unless a quick resume has attached a new ad meanwhile.
        AdFactoryImpl.scope.launch {
            // The snapshot lets the final identity check tell whether attachBanner replaced the
            // item while this coroutine was suspended.
            val pausedAd = homeAdInfo
            pausedAd?.apply {
                // Items from any other network are neither removed nor reloaded here, yet
                // homeAdInfo is still cleared below.
                when (network) {
                    "ban" -> {
                        val adView = payload as AdView
                        withContext(Dispatchers.Main) {
                            binding.mainLayout.bannerFrame.removeView(adView)
                            adView.destroy()
                        }
                        AdFactoryImpl.removeAdFromPool(
                            isFullScreen = false,
                            item = this@apply
                        )
                        AdFactoryImpl.load(arrayOf(adLocation))
                    }

                    "nav", "fb_nav" -> {
                        AdFactoryImpl.removeAdFromPool(
                            isFullScreen = false,
                            item = this@apply
                        )
                        AdFactoryImpl.load(arrayOf(adLocation))
                    }
                }
            }
            if (homeAdInfo === pausedAd) homeAdInfo = null
        }
    }

    /**
     * All the work waits for RESUMED. Each container is emptied and hidden so that stale ads do
     * not stay on screen until a fresh item arrives through attachBanner.
     */
    override fun onResume() {
        super.onResume()

            lifecycleScope.launchWhenResumed {
                binding.run {
                    // 销毁小广告
                    if (mainLayout.adSmallFrame.visibility == View.VISIBLE) {
                        mainLayout.adSmallFrame.removeAllViews()
                    }
                    mainLayout.adSmallFrame.visibility = View.GONE

                    // 销毁小广告
                    if (mainLayout.fbSmallNav.visibility == View.VISIBLE) {
                        mainLayout.fbSmallNav.removeAllViews()
                    }
                    mainLayout.fbSmallNav.visibility = View.GONE

                    if (mainLayout.bannerFrame.visibility == View.VISIBLE) {
                        mainLayout.bannerFrame.removeAllViews()
                    }
                    mainLayout.bannerFrame.visibility = View.GONE
                }

                // These registrations route native-ad delivery to attachBanner and full-screen
                // callbacks to onAdReady, onAdClicked and onAdClosed.
                AdFactoryImpl.setNativeAdListener(this@MainActivity)
                AdFactoryImpl.setAdListener(this@MainActivity)
                AdFactoryImpl.isLoadable("ad_home")
                Logger.debug("onResume")


                // The dialog comes back on every resume until its OK button writes false, so it
                // shows until the user acknowledges it.
                if (AppContext.sharedPreferences.getBoolean(
                        "SHOW_AD_TOAST",
                        false
                    )
                ) {
                    Logger.debug("onNewIntent -- toastDialog show")
                    // Dismissing first means a dialog that is already open gets shown again rather
                    // than stacked.
                    if (toastDialogD.isShowing) {
                        toastDialogD.dismiss()
                    }
                    toastDialogD.show()
                    toastDialogD.binding.okButton.singleClick {
                        AppContext.sharedPreferences.edit()
                            .putBoolean("SHOW_AD_TOAST", false).apply()
                        toastDialogD.dismiss()
                    }
                }
            }

    }


    /**
     * Items that arrive when the activity is not RESUMED are dropped without being stored, so
     * onPause has nothing to release for them.
     */
    override fun attachBanner(adInfo: AdItem) {
        // 判断生命周期状态
        Logger.debug("当前生命周期状态：${lifecycle.currentState}")
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            Logger.debug("主页小广告不展示")
            return
        }
        Logger.debug("展示小广告")
        Logger.debug("广告位置：${adInfo.adLocation}\n 广告id: ${adInfo.adId}\n 广告权重：${adInfo.type}")


        binding.run {
            // The item is stored before rendering, so onPause and onBannerClicked see it even if a
            // branch below fails or no branch matches.
            homeAdInfo = null
            homeAdInfo = adInfo

            // Each branch shows one container and hides the other two. Unknown networks change no
            // view but are still stored and logged.
            when (adInfo.network) {
                "ban" -> {
                    // A payload that is not an AdView throws here and is only logged; by then no
                    // container has been made visible.
                    try {
                        val adView = homeAdInfo!!.payload as AdView
                        binding.mainLayout.run {
                            fbSmallNav.run {
                                visibility = View.GONE
                            }
                            adSmallFrame.run {
                                visibility = View.GONE
                            }
                            bannerFrame.run {
                                visibility = View.VISIBLE
                            }
                            // Clearing first keeps the frame at a single banner when several
                            // deliveries arrive in a row.
                            bannerFrame.removeAllViews()
                            bannerFrame.addView(adView)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                "nav" -> {
                    binding.mainLayout.run {
                        adSmallFrame.run {
                            visibility = View.VISIBLE
                        }
                        fbSmallNav.run {
                            visibility = View.GONE
                        }
                        bannerFrame.run {
                            visibility = View.GONE
                        }
                        adSmallFrame.removeAllViews()
                        // The renderer is a shared instance, so layout type and size are set again
                        // before every render rather than relying on earlier calls.
                        NativeAdRenderer.Builder.instance.run {
                            setLayoutType(0)
                            setAdSize(153)
                            render(homeAdInfo!!, adSmallFrame)
                        }
                    }

                }

                "fb_nav" -> {
                    binding.mainLayout.run {
                        fbSmallNav.run {
                            visibility = View.VISIBLE
                        }
                        adSmallFrame.run {
                            visibility = View.GONE
                        }
                        bannerFrame.run {
                            visibility = View.GONE
                        }
                    }

                    NativeAdRenderer.Builder.instance.run {
                        setLayoutType(0)
                        setAdSize(153)
                        render(adInfo, binding.mainLayout.fbSmallNav)
                    }
                }
            }

            // Registering here is what makes onBannerClicked fire for the home slot.
            AdFactoryImpl.registerBannerListener("ad_home", this@MainActivity)

            AnalyticsHolder.analytics.logEvent("AD_home_show") {
                param("time", System.currentTimeMillis())
                param(
                    "string",
                    adInfo.adId ?: ""
                )
            }
        }
    }

    /**
     * Click analytics report the stored connect item's id, or an empty string when none is stored.
     */
    override fun onAdClicked() {
        Logger.debug("主页的插页点击")
        AnalyticsHolder.analytics.logEvent("AD_connect_Click") {
            param("time", System.currentTimeMillis())
            param(
                "string",
                connectAdInfo?.adId ?: ""
            )
        }
    }

    /**
     * Closing the full-screen ad leads to ReportActivity, the same place a null payload goes in
     * showConnectAd.
     */
    override fun onAdClosed() {
        Logger.debug("主页的插页关闭")
        startActivity(Intent(this@MainActivity, ReportActivity::class.java))
    }

    /**
     * Each ready notification replaces the previously stored connect item.
     */
    override fun onAdReady(adInfo: AdItem) {
        Logger.debug("全屏广告准备展示")
        Logger.debug("广告位置：${adInfo.adLocation}\n 广告id: ${adInfo.adId}\n 广告权重：${adInfo.type}")
        connectAdInfo = null
        connectAdInfo = adInfo
    }


    override fun onBannerClicked() {
        Logger.debug("主页的小广告点击了")
        AnalyticsHolder.analytics.logEvent("AD_home_Click") {
            param("time", System.currentTimeMillis())
            param(
                "string",
                homeAdInfo?.adId ?: ""
            )
        }
    }

    /**
     * Does nothing when no item is ready. The listener is registered before show so that closing
     * the ad reaches onAdClosed; the "int" branch registers under ad_connect and "fb_int" under
     * ad_start. An invalidated "fb_int" ad is not shown, and ReportActivity is not started either.
     */
    fun showConnectAd() {
        // 展示广告
        connectAdInfo?.apply {
            Logger.debug("广告位置：$adLocation, 广告类型：$network，广告id: $adId, 广告权重：${this.type}")
            when (network) {
                "int" -> {
                    AdFactoryImpl.registerAdListener("ad_connect", this@MainActivity)
                    if (payload == null) {
                        startActivity(Intent(this@MainActivity, ReportActivity::class.java))
                    } else {
                        (payload as com.google.android.gms.ads.interstitial.InterstitialAd).show(this@MainActivity)
                    }
                }

                "fb_int" -> {
                    AdFactoryImpl.registerAdListener("ad_start", this@MainActivity)
                    if (payload == null) {
                        startActivity(Intent(this@MainActivity, ReportActivity::class.java))
                    } else {
                        (payload as? InterstitialAd)?.run {
                            if (!isAdInvalidated) {
                                show()
                            }
                        }
                    }
                }

                "nav" -> {
                    // The native item is shown in its own activity rather than in this layout.
                    startActivity(
                        Intent(
                            this@MainActivity,
                            FullAdActivity::class.java
                        )
                    )
                    // The ad item is posted sticky, so FullAdActivity gets it once it registers.
                    EventBus.getDefault().postSticky(
                        ServerLocationInfo(
                            this,
                            "ad_connect"
                        )
                    )
                }
            }
            // The show event is logged for any network, including values that match no branch
            // above.
            AnalyticsHolder.analytics.logEvent("AD_connect_show") {
                param("time", System.currentTimeMillis())
                param(
                    "string",
                    adId ?: ""
                )
            }
        }
    }


    /**
     * Returns true only when the saved COUNTRY_IP is "CN" or "cn". The caller then skips the
     * connect click. A missing value defaults to an empty string and yields false.
     */
    fun showCnDialogIfNeeded(): Boolean {
        val country = AppContext.sharedPreferences.getString("COUNTRY_IP", "")
        if (country == "CN" || country == "cn") {
            if (toastDialog.isShowing) {
                toastDialog.dismiss()
            }
            toastDialog.show()
            toastDialog.binding.quitButton.setOnClickListener(
                DialogDismissListener(
                    toastDialog,
                    this@MainActivity
                )
            )
            // The quit button gets a DialogDismissListener built from both the dialog and this
            // activity.
            return true
        }
        return false
    }

    /**
     * Unregistering stops further events from reaching this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Enables or disables the UDP, TCP and IKEv2 buttons together, so the three always end up in
     * the same state.
     */
    fun setRadioButtonsEnabled(enable: Boolean) {
        binding.mainLayout.protocolBar.run {
            udpButton.run {
                isEnabled = enable
            }
            tcpButton.run {
                isEnabled = enable
            }
            ikev2Button.run {
                isEnabled = enable
            }
        }
    }
}
