/*
 * Keeps ad state in a companion object that all factory subclasses share: per-location listener
 * maps, single global listeners, two ad pools and click counters. Ad clicks raise a counter capped
 * at 3, which turns on a toast flag that is saved to storage. Navigation clicks count up to a
 * configurable limit and then block navigation. resetNavStatus lifts the block once the last
 * recorded click is not later than TimeUtils' day-start time. Timestamps and the toast flag
 * persist in AppContext shared preferences, while the counters live only in memory.
 */
package ads.base

import app.log.Logger
import com.ads.ad.callback.common.AdListener
import com.ads.ad.callback.common.AdLoadListener
import com.ads.ad.callback.common.EventListener
import com.ads.ad.callback.common.InterstitialListener
import com.ads.ad.callback.embedded.BannerListener
import com.ads.ad.callback.embedded.NativeAdListener
import app.util.AppContext
import app.util.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedQueue

abstract class BaseAdFactory {
    /**
     * Everything here is static, so every BaseAdFactory instance reads and writes the same
     * listeners, pools and counters.
     */
    companion object {
        val adListeners: MutableMap<String, AdListener> = mutableMapOf()
        val bannerListeners: MutableMap<String, BannerListener> = mutableMapOf()

        var adListener: AdLoadListener? = null
            private set
        var nativeAdListener: NativeAdListener? = null
            private set
        var interstitialListener: InterstitialListener? = null
            private set
        var eventListener: EventListener? = null
            private set

        var navLimitEnabled = false//导航点击拦截——开关，默认为false
        var navClickCount = 0
        var adClickCount = 0
        var showAdToast = false
        var nonFullScreenPool = ConcurrentLinkedQueue<AdPoolState.AdItem>()
            private set
        var fullScreenPool = ConcurrentLinkedQueue<AdPoolState.AdItem>()
            private set
        var lastAdLocation = ""
            private set
        var lastBannerLocation = ""
            private set
        var navClickLimit = 10
        /**
         * recordNavClick clears this once navClickCount reaches navClickLimit, and resetNavStatus
         * sets it back.
         */
        var navAllowed = true //广告是否允许展示，小于10次认为都是允许的

    }


    fun setInterstitialListener(listener: InterstitialListener?): BaseAdFactory {
        interstitialListener = listener
        return this
    }

    fun setAdListener(listener: AdLoadListener?): BaseAdFactory {
        adListener = listener
        return this
    }

    fun removeAdListener(adLocation : String) {
        if (adListeners[adLocation] == null) {
            return
        }

        adListeners.remove(adLocation)
    }

    /**
     * Replaces any listener already registered for adLocation and records it as lastAdLocation,
     * which removeAdListener does not clear.
     */
    fun registerAdListener(adLocation : String,listener: AdListener): BaseAdFactory {
        lastAdLocation = adLocation
        adListeners[adLocation] = listener
        return this
    }
    /**
     * A limit of 0 or less only disables the limit; navClickLimit keeps its previous value.
     */
    suspend fun setNavClickLimit(limit: Int) {
        withContext(Dispatchers.IO) {
            if (limit > 0) {
                navLimitEnabled = true
                navClickLimit = limit
            } else {
                navLimitEnabled = false
            }
        }
    }


    abstract suspend fun isLoadable(location: String): Boolean

    fun setNativeAdListener(listener: NativeAdListener?): BaseAdFactory {
        nativeAdListener = listener
        return this
    }

    fun removeBannerListener(adLocation : String) {
        if (bannerListeners[adLocation] == null) {
            return
        }

        bannerListeners.remove(adLocation)
    }
    fun registerBannerListener(adLocation : String,listener: BannerListener): BaseAdFactory {
        lastBannerLocation = adLocation
        bannerListeners[adLocation] = listener
        return this
    }
    //移除导航点击拦截
    suspend fun resetNavStatus() {
        withContext(Dispatchers.IO) {
            // When no click was stored, the default of -1 makes the difference positive for any
            // non-negative day-start value, so the counter is reset.
            val lastClickTime: Long = AppContext.sharedPreferences.getLong("NAV_CLICK_LAST_TIME", -1)
            if (TimeUtils.getDayStartMillis() - lastClickTime >= 0) {
                navClickCount = 0
                navAllowed = true
            }
        }
    }

    fun setEventListener(listener: EventListener): BaseAdFactory {
        eventListener = listener

        return this
    }
    //记录广告点击次数
    suspend fun recordAllAdClick() {
        withContext(Dispatchers.IO) {
            Logger.log("recordAllAdClick")
            // The count stops at 3, so later clicks leave it at 3 and run the toast check below
            // again.
            if (adClickCount < 3) {
                adClickCount += 1
            }

            Logger.log("点击次数:" + adClickCount)
            if (adClickCount >= 3) {
                // A missing timestamp defaults to the current time, so the first branch then runs
                // only if the day-start value is not earlier than now.
                val lastAdClickTime = AppContext.sharedPreferences.getLong("AD_CLICK_LAST_TIME", (System.currentTimeMillis()))
                if (TimeUtils.getDayStartMillis() >= lastAdClickTime) {
                    // Rewrites the flag and timestamp on every click at the cap, even when
                    // showAdToast is already true.
                    AppContext.sharedPreferences.edit().putBoolean("SHOW_AD_TOAST", true).putLong("AD_CLICK_LAST_TIME", (System.currentTimeMillis()))
                            .apply()
                    showAdToast = true
                } else {
                    // Writes to storage only while the in-memory flag is still false, so
                    // afterwards the stored timestamp is left unchanged.
                    if (!showAdToast) {
                        AppContext.sharedPreferences.edit().putBoolean("SHOW_AD_TOAST", true).putLong("AD_CLICK_LAST_TIME", (System.currentTimeMillis()))
                                .apply()
                        showAdToast = true
                    }

                    Logger.log("可以展示toast了")
                }
            }
        }
    }
    //记录导航点击拦截次数
    suspend fun recordNavClick() {
        withContext(Dispatchers.IO) {
            if (!navLimitEnabled) { //没有开启误点拦截功能
                return@withContext
            }

            if (navClickLimit > 0) {
                if (navClickCount < navClickLimit) {
                    navClickCount += 1
                    // resetNavStatus compares this timestamp against the day start.
                    AppContext.sharedPreferences.edit().putLong("NAV_CLICK_LAST_TIME", (System.currentTimeMillis())).apply()
                    // With the default limit of 10, the tenth counted click blocks navigation, and
                    // later clicks are neither counted nor timestamped.
                    if (navClickCount == navClickLimit) {
                        navAllowed = false
                    }
                } else {
                    navAllowed = false
                }
            }
        }
    }


    /**
     * Removal uses equals, which AdItem does not override, so only the same instance is removed;
     * an item that is not in the pool leaves it unchanged.
     */
    fun removeAdFromPool(isFullScreen: Boolean, item: AdPoolState.AdItem){

        Logger.log("removeAdFromPool() -> remove ${item.adLocation}")



        if(isFullScreen){
            fullScreenPool.remove(item)

            Logger.log("此时全屏广告池有" + fullScreenPool.size + "个广告")
        }else{
            nonFullScreenPool.remove(item)
            Logger.log("此时非全屏广告池有" + nonFullScreenPool.size + "个广告")
        }

    }
}
