/*
 * Loads one AdMob interstitial for a single entry of a placement's ad list and wires its callbacks
 * into the shared ad factory state. A loaded ad is stored on the item, its placement's loading
 * flag is cleared, and the item joins the full-screen pool. A failed load, or an entry without an
 * ID, moves on to the next entry at index + 1. Closing the ad takes it out of the pool and starts
 * a fresh load for its location.
 */
package ads.facebook.interstitial

import ads.base.AdPoolState.AdItem
import ads.base.BaseAdFactory
import app.ads.admob.AdMobInterstitialLoader
import app.ads.callback.AdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun loadAdMobInter(
    ad: AdItem,
    index: Int,
    placeId: String,
    reload: Boolean,
    placeIds: List<AdItem>
) {
    val itemAdMob = ad
    // With no ID there is nothing to request, so the next entry is tried directly in this
    // coroutine rather than in a launched one.
    if (itemAdMob.adId != null) {
        val interLoader = AdMobInterstitialLoader()
        interLoader.run {
            // The listener is attached before loadInterstitial runs, so callbacks fired by that
            // call are not lost.
            listener = object : AdListener {

                override fun onAdLoaded(ad: Any) {
                    itemAdMob.store(ad)

                    //更新加载状态
                    AdFactoryImpl.loadingState[placeId] = false

                    // The pool add comes after store, so pooled items already hold their ad.
                    BaseAdFactory.fullScreenPool.add(itemAdMob)

                    Timber.d("loadAdImpl() -> $placeId: adMob inter load success!!!")

                    // Only reload requests push a ready notice to the global listener, and only on
                    // the main thread.
                    if (reload) {
                        AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                            Timber.d("loadAdImpl() -> adMob inter ready to show")
                            val listener = BaseAdFactory.adListener
                            listener?.onAdReady(itemAdMob)
                        }
                    }

                    //埋点
                    AdFactoryImpl.logAdEvent(placeId, itemAdMob.adId ?: "", false)
                }

                override fun onAdFailed(code: Int?, message: String?) {
                    Timber.d("loadAdImpl() -> AdMob插页load失败, 错误码: $code, 错误信息: $message")
                    Timber.d("loadAdImpl() -> 失败的下标:${index}, 广告位置:$placeId，广告ID:${itemAdMob.adId}")

                    // Each failure retries with the same list one position further; the loaded ad
                    // is not pooled.
                    AdFactoryImpl.scope.launch(Dispatchers.IO) {
                        Timber.d("loadAdImpl() -> 加载下一个广告")
                        AdFactoryImpl.loadAdImpl(index + 1, placeId, reload, placeIds)
                    }
                }

                override fun onAdClosed() {
                    Timber.d("loadAdImpl() -> adMob inter close, 该广告绑定的广告位是: $placeId")
                    // Callbacks go to the listener of the last shown location, not this placeId;
                    // an empty location skips them.
                    if (BaseAdFactory.lastAdLocation.isNotEmpty()) {
                        BaseAdFactory.adListeners[BaseAdFactory.lastAdLocation]?.onAdClosed()
                    }
                    AdFactoryImpl.scope.launch(Dispatchers.IO) {
                        AdFactoryImpl.removeAdFromPool(true, itemAdMob)
                        Timber.d("loadAdImpl() -> reload ${itemAdMob.network} ad of ${itemAdMob.adLocation}")
                        AdFactoryImpl.load(arrayOf(itemAdMob.adLocation))
                    }
                }

                override fun onAdClicked() {
                    Timber.d("loadAdImpl() -> adMob inter click, 该广告绑定的广告位是: $placeId")
                    if (BaseAdFactory.lastAdLocation.isNotEmpty()) {
                        BaseAdFactory.adListeners[BaseAdFactory.lastAdLocation]?.onAdClicked()
                    }
                }
            }
            // The start event logs with true, while the success event logs with false.
            withContext(Dispatchers.Main.immediate) {
                interLoader.loadInterstitial(itemAdMob.adId!!)
                AdFactoryImpl.logAdEvent(placeId, itemAdMob.adId ?: "", true)
                Timber.d("loadAdImpl() -> start load $placeId ad and ad type is ${itemAdMob.network}")
            }
        }
    } else {
        Timber.d("loadAdImpl() -> this adMob inter ad placeId is null")
        AdFactoryImpl.loadAdImpl(index + 1, placeId, reload, placeIds)
    }
}
