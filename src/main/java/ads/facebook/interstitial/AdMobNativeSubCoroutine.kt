/*
 * Loads one AdMob native ad from a placement's queue of ad items. On success it caches the
 * response and files the item into the full-screen or non-full-screen pool according to the
 * placement. On a skip or a failure it calls AdFactoryImpl.loadAdImpl with index + 1, so the next
 * entry in the queue is tried. Callbacks coordinate through shared AdFactoryImpl state
 * (loadingState, scope) and BaseAdFactory pools and listeners.
 */
package ads.facebook.interstitial

import ads.base.BaseAdFactory
import ads.base.AdPoolState.AdItem
import app.ads.callback.AdListener
import app.ads.admob.AdMobNativeLoader
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * index is the position of ad within adPositions; every fallback passes index + 1 with the same
 * placeId, showAd and list.
 */
class AdMobNativeSubCoroutine (
    private val index: Int, //当前广告队列的下标计数
    private val placeId: String,
    // 是否需要展示
    private val showAd: Boolean,
    // 广告队列
    private val adPositions: List<AdItem>,
    private val ad: AdItem,
) {
    suspend fun googleLoadAd() {
        // When navAllowed is false, the next index is loaded and awaited first, and only then is
        // an AD_restrictions analytics event logged.
        if (BaseAdFactory.navAllowed) {
            // An item without an id is skipped: the next index is loaded directly and awaited,
            // with no loader or analytics event.
            if (ad.adId == null) {
                Timber.d("loadAdImpl() -> this adMob nav ad placeId is null")
                //不加载，直接下一个
                AdFactoryImpl.loadAdImpl(index + 1, placeId, showAd, adPositions)
                return
            }
            val adLoader = AdMobNativeLoader()
            adLoader.setSource(object : AdListener {
                override fun onAdLoaded(response: Any) {
                    // The response is stored before the item enters a pool, so anything reading
                    // the pool or the ready callbacks gets a loaded item.
                    ad.store(response) // 缓存广告对象
                    // The loading flag is cleared only here; the failure path leaves it set while
                    // the next queue entry loads.
                    AdFactoryImpl.loadingState[placeId] = false
                    Timber.d("loadAdImpl() -> $placeId :adMob nav load success!!!")
                    // Placements other than these four are cached and logged but never pooled or
                    // shown.
                    when (placeId) {
                        "ad_connect", "ad_start" -> {
                            BaseAdFactory.fullScreenPool.add(ad)
                            if (showAd) {
                                Timber.d("loadAdImpl() -> adMob full ad ready show")
                                // Main.immediate runs the callback at once when already on the
                                // main thread instead of posting it.
                                AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                                    BaseAdFactory.adListener?.onAdReady(ad)
                                }
                            }
                        }

                        "ad_home", "ad_report" -> {
                            BaseAdFactory.nonFullScreenPool.add(ad)
                            if (showAd) {
                                Timber.d("loadAdImpl() -> adMob small ad ready show")
                                AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                                    BaseAdFactory.nativeAdListener?.attachBanner(ad)
                                }
                            }
                        }
                    }
                    AdFactoryImpl.logAdEvent(placeId, ad.adId.orEmpty(), false)
                }

                override fun onAdClicked() {
                    Timber.d("loadAdImpl() -> admob native ad click")
                    AdFactoryImpl.scope.launch {
                        // The click is recorded on the scope's default context before switching to
                        // main for listener callbacks and recordNavClick.
                        AdFactoryImpl.recordAllAdClick() //记录点击量
                        withContext(Dispatchers.Main.immediate) {
                            // A click on a full-screen placement is told to the interstitial
                            // listener; any other placement tells the last banner location, if
                            // one is set.
                            if (placeId == "ad_start" || placeId == "ad_connect") {
                                BaseAdFactory.interstitialListener?.onAdClicked()
                            } else {
                                if (BaseAdFactory.lastBannerLocation.isNotEmpty()) {
                                    BaseAdFactory.bannerListeners[BaseAdFactory.lastBannerLocation]?.onBannerClicked()
                                }
                            }
                            Timber.d("admob native 点击onAdClick，记录AllAdClick")
                            AdFactoryImpl.recordNavClick()
                        }
                    }
                }

                override fun onAdClosed() {
                    Timber.d("loadAdImpl() -> admob native ad close")
                }

                override fun onAdFailed(errorCode: Int?, errorMsg: String?) {
                    Timber.d(
                        "loadAdImpl() -> adMob nav load fail, errorCode: $errorCode, errorMsg: $errorMsg"
                    )
                    //记录加载反馈
                    Timber.d(
                        "loadAdImpl() -> 失败的下标:" + index +
                                ", 广告位置:" + placeId + "，广告ID:" + ad.adId
                    )
                    // onAdFailed is not a suspend function, so the next queue entry is launched on
                    // the IO dispatcher rather than awaited.
                    AdFactoryImpl.scope.launch(context = Dispatchers.IO) {
                        //递归调用，加载下一个广告。 index是当前广告在队列中的下标。
                        Timber.d("loadAdImpl() -> 加载下一个广告"); AdFactoryImpl.loadAdImpl(
                        index + 1,
                        placeId,
                        showAd,
                        adPositions
                    )
                    }
                }
            })
            withContext(Dispatchers.Main.immediate) {
                // adId is non-null here because the null case returned earlier; the request is
                // made on the main thread.
                adLoader.loadNative(ad.adId!!)
                AdFactoryImpl.logAdEvent(placeId, ad.adId.orEmpty(), true)
                Timber.d("loadAdImpl() -> start load $placeId ad and ad type is ${ad.network}")
            }
        } else {
            Timber.d("loadAdImpl() -> nav click more than limit!")
            AdFactoryImpl.loadAdImpl(index + 1, placeId, showAd, adPositions)
            val fa = Firebase.analytics
            fa.logEvent("AD_restrictions") {
                param("adlocation", ad.adLocation)
                param("string", ad.adId.orEmpty())
            }
        }
    }
}
