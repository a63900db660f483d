/*
 * Wraps an AdMob native load so that its results reach the app's AdListener. setSource has to come
 * before loadNative. Each call builds a new AdLoader: the native ad arrives through forNativeAd,
 * while failure, clicks and close come through the network listener.
 */
package app.ads.admob

import app.ads.callback.AdListener
import app.util.AppContext
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.AdLoader
import com.google.android.gms.ads.AdListener as NetworkListener

/**
 * Loads one AdMob native ad and reports it, its clicks and its close to the source listener.
 */
class AdMobNativeLoader {
    /**
     * Null until setSource is called; events that arrive before then are dropped.
     */
    private var source: AdListener? = null

    fun setSource(listener: AdListener) {
        source = listener
    }

    fun loadNative(adId: String) {
        // The loaded native ad is passed on as Any; the receiver has to cast it back to the AdMob
        // type.
        AdLoader.Builder(AppContext.context, adId)
            .forNativeAd { source?.onAdLoaded(it) }
            .withAdListener(object : NetworkListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    source?.onAdFailed(error.code, error.message)
                }

                override fun onAdClicked() {
                    source?.onAdClicked()
                }

                override fun onAdClosed() {
                    source?.onAdClosed()
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
