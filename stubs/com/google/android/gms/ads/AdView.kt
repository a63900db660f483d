// Stand-in for Google Mobile Ads' banner view: a plain view that loads as MobileAds describes.
package com.google.android.gms.ads

import android.content.Context
import android.widget.TextView

class AdView(context: Context) : TextView(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var adSize: AdSize? = null
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Unlike Google's, this loads without an ad size.
     */
    fun loadAd(request: AdRequest) {
        MobileAds.fill(adUnitId, { this }, {
            text = "Ad"
            adListener?.onAdLoaded()
        }, { adListener?.onAdFailedToLoad(it) })
    }

    override fun performClick(): Boolean {
        adListener?.onAdClicked()
        return super.performClick()
    }

    fun destroy() {
        adListener = null
    }
}
