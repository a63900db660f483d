/*
 * Wraps an AdMob interstitial load so that its results reach the app's AdListener. On success it
 * attaches a full-screen callback to the ad before handing the ad over, so clicks and the
 * dismissal of a later show are reported too. The listener must be set before loadInterstitial.
 */
package app.ads.admob

import app.ads.callback.AdListener
import app.util.AppContext
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Loads one AdMob interstitial and reports it, its clicks and its close to [listener].
 */
class AdMobInterstitialLoader {
    /**
     * When null, load results, clicks and closes are all dropped.
     */
    var listener: AdListener? = null

    fun loadInterstitial(adId: String) {
        InterstitialAd.load(AppContext.context, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // Set before onAdLoaded is forwarded, so a show started from inside the listener
                // already reports its click and dismissal.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        listener?.onAdClicked()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        listener?.onAdClosed()
                    }
                }
                listener?.onAdLoaded(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failure yields only code and message; no ad object is handed over.
                listener?.onAdFailed(error.code, error.message)
            }
        })
    }
}
