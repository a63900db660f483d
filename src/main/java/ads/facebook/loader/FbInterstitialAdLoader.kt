/*
 * Wraps a Facebook interstitial load so that its results reach the app's own AdListener.
 * setAdListener has to come before load, or the events are dropped. Each load builds a fresh
 * InterstitialAd, and that ad object is only handed out through onAdLoaded.
 */
package ads.facebook.loader

import app.ads.callback.AdListener
import app.util.AppContext
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Loads one Facebook interstitial and reports it, its clicks and its close to the ad listener.
 */
class FbInterstitialAdLoader {
    /**
     * Null until setAdListener is called; every callback below uses a safe call, so events that
     * arrive without a listener are lost.
     */
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun load(adId: String) {
        val ad = InterstitialAd(AppContext.context, adId)
        ad.loadAd(object : InterstitialAdListener {
            override fun onAdLoaded(ad: Ad) {
                adListener?.onAdLoaded(ad)
            }

            override fun onError(ad: Ad, error: AdError) {
                // The SDK's error code and message are passed through unchanged.
                adListener?.onAdFailed(error.errorCode, error.errorMessage)
            }

            override fun onAdClicked(ad: Ad) {
                adListener?.onAdClicked()
            }

            // A displayed interstitial reports nothing; only its dismissal reaches the listener,
            // as onAdClosed.
            override fun onInterstitialDisplayed(ad: Ad) = Unit

            override fun onInterstitialDismissed(ad: Ad) {
                adListener?.onAdClosed()
            }
        })
    }
}
