/*
 * Loads one native ad for a placement from a list of ad entries, moving on to the next entry when
 * the id is missing or the load fails. A FacebookNative loader gets a listener first, and then
 * loading starts on the main thread. On success the ad is stored on its entry, and the placement's
 * loading flag is cleared. Home and report entries also join the shared pool. Clicks are sent to
 * shared listeners and recorded.
 */
package ads.facebook.interstitial

import ads.base.BaseAdFactory
import ads.base.AdPoolState.AdItem
import app.ads.callback.AdListener
import app.ads.facebook.FacebookNative
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * index is this entry's place in adList. Each fallback calls loadAdImpl with index + 1 and
 * otherwise the same arguments, so the next entry is tried in order.
 */
internal suspend fun AdFactoryImpl.fbNativeSubCoroutine(adItem: AdItem, index: Int, position: String, showAd: Boolean, adList: List<AdItem>) {
    if (adItem.adId == null) {
        Timber.d("loadAdImpl() -> this facebook nav ad placeId is null")
        // No loader is created for an entry without an id. For example, if entry 0 has no id,
        // entry 1 is tried at once.
        loadAdImpl(index + 1, position, showAd, adList)
        return
    }
    val facebookNative = FacebookNative()
    facebookNative.setSource(object: AdListener {
        override fun onAdLoaded(ad: Any) {
            adItem.store(ad)
            // The loading flag is cleared only here. The failure path below does not clear it
            // before moving to the next entry.
            loadingState[position] = false
            Timber.d("loadAdImpl() -> $position :facebook原生load成功!!!")
            // Only the home and report placements go into the non-full-screen pool
            if (position != "ad_home" && position != "ad_report") return
            BaseAdFactory.nonFullScreenPool.add(adItem)
            // The banner is attached right away only when showAd is set.
            if (showAd) {
                Timber.d("loadAdImpl() -> facebook小原生ready show")
                scope.launch(Dispatchers.Main.immediate) {
                    BaseAdFactory.nativeAdListener?.attachBanner(adItem)
                }
            }
        }
        override fun onAdClicked() {
            Timber.d("loadAdImpl() -> facebook 原生广告点击了")
            scope.launch {
                withContext(Dispatchers.Main.immediate) {
                    // Start and connect placements tell the interstitial listener, while every
                    // other placement tells the last shown banner, if one is recorded.
                    if (position != "ad_start" && position != "ad_connect") {
                        if (BaseAdFactory.lastBannerLocation.isNotEmpty()) {
                            val listener = BaseAdFactory.bannerListeners[BaseAdFactory.lastBannerLocation]
                            listener?.onBannerClicked()
                        }
                    } else {
                        BaseAdFactory.interstitialListener?.onAdClicked()
                    }
                    Timber.d("facebook nav 点击onAdClick，记录AllAdClick")
                    // The click is recorded for every placement, after the listener is told.
                    recordAllAdClick()
                }
            }
        }
        override fun onAdFailed(errorCode: Int?, errorMsg: String?) {
            Timber.d("loadAdImpl() -> facebook原生load失败, errorCode: $errorCode, errorMsg: $errorMsg")
            Timber.d("loadAdImpl() -> 失败的下标:$index, 广告位置:$position，广告ID:${adItem.adId}")
            // The next attempt runs in a new IO coroutine on scope, so this callback returns
            // without waiting for it.
            scope.launch(Dispatchers.IO) {
                Timber.d("loadAdImpl() -> 加载下一个广告")
                loadAdImpl(index + 1, position, showAd, adList)
            }
        }
        override fun onAdClosed() {
            Timber.d("loadAdImpl() -> facebook native ad close")
        }
    })
    // The listener is set above before loading starts, so callbacks from this load reach it.
    withContext(Dispatchers.Main.immediate) {
        facebookNative.loadNative(adItem.adId!!)
        Timber.d("loadAdImpl() -> start load $position ad and ad type is ${adItem.network}")
    }
}
