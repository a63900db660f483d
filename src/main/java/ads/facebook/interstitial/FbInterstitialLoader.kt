/*
 * Loads one Facebook interstitial for a placement, trying the items of adList in order. On success
 * the ad value is stored on its item, the placement's loading flag is cleared, the item joins the
 * shared full-screen pool and, when showOnLoad is set, the ready listener is told on the main
 * thread. A failed load or a missing ad id hands over to AdFactoryImpl.loadAdImpl with index + 1,
 * so the next item is tried. Closing the ad removes it from the pool and reloads its location.
 */
package ads.facebook.interstitial

import ads.base.AdPoolState
import ads.base.BaseAdFactory
import ads.facebook.loader.FbInterstitialAdLoader
import app.ads.callback.AdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * index is this item's position in adList; every fallback passes index + 1 back to loadAdImpl.
 */
class FbInterstitialLoader(
    private val ad: AdPoolState.AdItem,
    private val index: Int,
    private val placeId: String,
    private val showOnLoad: Boolean,
    private val adList: List<AdPoolState.AdItem>
) {
    suspend operator fun invoke() {
        if (ad.adId != null) {
            val adLoader = FbInterstitialAdLoader()
            // The listener is attached before load is called, so each callback below applies to
            // this single load.
            adLoader.setAdListener(object : AdListener {
                override fun onAdLoaded(value: Any) {
                    ad.store(value)
                    // Only the success path clears the loading flag here; failures leave it set
                    // while the next item is tried.
                    AdFactoryImpl.loadingState[placeId] = false
                    BaseAdFactory.fullScreenPool.add(ad)
                    Timber.d("loadAdImpl() -> $placeId: facebook inter load success!!!")
                    if (showOnLoad) {
                        AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                            Timber.d("loadAdImpl() -> facebook inter ready to show")
                            BaseAdFactory.adListener?.onAdReady(ad)
                        }
                    }
                    // Logged with false after a successful load, in contrast to true when the load
                    // is started.
                    AdFactoryImpl.logAdEvent(placeId, ad.adId ?: "", false)
                }

                override fun onAdClicked() {
                    Timber.d("loadAdImpl() -> facebook inter click, 该广告绑定的广告位是: $placeId")
                    AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                        // Click and close are forwarded to the listener registered for the last
                        // shown location, not to placeId.
                        if (BaseAdFactory.lastAdLocation.isNotEmpty()) {
                            BaseAdFactory.adListeners[BaseAdFactory.lastAdLocation]?.onAdClicked()
                        }
                        Timber.d("facebook inter 点击onAdClick，记录AllAdClick")
                        AdFactoryImpl.recordNavClick()
                    }
                }

                override fun onAdClosed() {
                    Timber.d("loadAdImpl() -> facebook inter ad close")
                    if (BaseAdFactory.lastAdLocation.isNotEmpty()) {
                        BaseAdFactory.adListeners[BaseAdFactory.lastAdLocation]?.onAdClosed()
                    }
                    // The reload uses ad.adLocation and runs on IO, after the close callback has
                    // returned.
                    AdFactoryImpl.scope.launch(Dispatchers.IO) {
                        AdFactoryImpl.removeAdFromPool(true, ad)
                        Timber.d("loadAdImpl() -> reload ${ad.network} ad of ${ad.adLocation}")
                        AdFactoryImpl.load(arrayOf(ad.adLocation))
                    }
                }

                override fun onAdFailed(code: Int?, message: String?) {
                    Timber.d("loadAdImpl() -> FaceBook插页load失败, 错误码: $code, 错误信息: $message")
                    Timber.d("loadAdImpl() -> 失败的下标:$index, 广告位置:$placeId，广告ID:${ad.adId}")
                    AdFactoryImpl.scope.launch(Dispatchers.IO) {
                        Timber.d("loadAdImpl() -> 加载下一个广告")
                        // For example, a failure at index 0 calls loadAdImpl(1, ...), which tries
                        // the second item of adList.
                        AdFactoryImpl.loadAdImpl(index + 1, placeId, showOnLoad, adList)
                    }
                }
            })
            // The loader is started on the main dispatcher, running at once if already on the main
            // thread.
            withContext(Dispatchers.Main.immediate) {
                adLoader.load(ad.adId!!)
                AdFactoryImpl.logAdEvent(placeId, ad.adId ?: "", true)
                Timber.d("loadAdImpl() -> start load $placeId ad and ad type is ${ad.network}")
            }
        } else {
            Timber.d("loadAdImpl() -> this facebook inter ad placeId is null")
            // Unlike onAdFailed, this fallback runs directly in the current coroutine rather than
            // being launched.
            AdFactoryImpl.loadAdImpl(index + 1, placeId, showOnLoad, adList)
        }
    }
}
