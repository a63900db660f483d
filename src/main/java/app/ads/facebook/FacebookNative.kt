/*
 * Wraps a Facebook native load so that its result and clicks reach the app's AdListener, once
 * setSource has been called. Each call creates a new NativeAd, which is handed out only through
 * onAdLoaded.
 */
package app.ads.facebook

import app.ads.callback.AdListener
import app.util.AppContext
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.AdListener as NetworkListener

/**
 * Loads one Facebook native ad and reports it and its clicks to the source listener.
 */
class FacebookNative {
    /**
     * Null until setSource is called; events that arrive before then are dropped.
     */
    private var source: AdListener? = null

    fun setSource(listener: AdListener) {
        source = listener
    }

    fun loadNative(adId: String) {
        // No callback here forwards to onAdClosed, so the source never hears of a close from this
        // loader.
        NativeAd(AppContext.context, adId).loadAd(object : NetworkListener {
            override fun onAdLoaded(ad: Ad) {
                source?.onAdLoaded(ad)
            }

            override fun onError(ad: Ad, error: AdError) {
                source?.onAdFailed(error.errorCode, error.errorMessage)
            }

            override fun onAdClicked(ad: Ad) {
                source?.onAdClicked()
            }
        })
    }
}
