/*
 * Runs one step of a banner waterfall for placeId. invoke either hands over to
 * AdFactoryImpl.loadAdImpl at index + 1 when the item has no id, or builds a medium-rectangle
 * AdView on the main thread and sends its request. The outcome arrives later through the view's
 * listener. On success it stores and pools the item and may attach it to the screen's
 * NativeAdListener. On failure it re-enters loadAdImpl for the next entry of adList.
 */
package ads.facebook.interstitial

import ads.base.AdPoolState
import ads.base.BaseAdFactory
import app.util.AppContext
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Loads one AdMob banner of a small-ad waterfall: on success it joins the non-full-screen pool, on
 * failure or a missing id the entry at index + 1 in adList is tried for the same placeId.
 */
class BanAdLoader(
    private val ad: AdPoolState.AdItem,
    private val index: Int,
    private val placeId: String,
    private val showOnLoad: Boolean,
    private val adList: List<AdPoolState.AdItem>
) {
    suspend operator fun invoke() {
        val adId = ad.adId
        if (adId == null) {
            Timber.d("loadAdImpl() -> this admob banner ad placeId is null")
            AdFactoryImpl.loadAdImpl(index + 1, placeId, showOnLoad, adList)
            return
        }
        // The view is built, configured and loaded on the main thread; immediate skips a second
        // dispatch when the caller already runs there.
        withContext(Dispatchers.Main.immediate) {
            val adView = AdView(AppContext.context)
            adView.adUnitId = adId
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // The view is stored in the item before the item enters nonFullScreenPool, so
                    // whoever takes it from the pool finds it loaded.
                    ad.store(adView)
                    AdFactoryImpl.loadingState[placeId] = false
                    BaseAdFactory.nonFullScreenPool.add(ad)
                    Timber.d("loadAdImpl() -> $placeId: admob banner load success!!!")
                    if (showOnLoad) {
                        BaseAdFactory.nativeAdListener?.attachBanner(ad)
                    }
                    AdFactoryImpl.logAdEvent(placeId, adId, false)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Timber.d("loadAdImpl() -> admob banner load fail, errorCode: ${error.code}, errorMsg: ${error.message}")
                    // This callback runs on the main thread and loadAdImpl suspends, so the next
                    // entry is tried in a coroutine on IO; loadingState is not cleared here.
                    AdFactoryImpl.scope.launch(Dispatchers.IO) {
                        AdFactoryImpl.loadAdImpl(index + 1, placeId, showOnLoad, adList)
                    }
                }

                override fun onAdClicked() {
                    AdFactoryImpl.scope.launch { AdClickCoroutine()(this) }
                }
            }
            adView.loadAd(AdRequest.Builder().build())
            // Logged with true as soon as the request is sent, before any callback; onAdLoaded
            // logs the same placeId and id with false.
            AdFactoryImpl.logAdEvent(placeId, adId, true)
        }
    }
}
