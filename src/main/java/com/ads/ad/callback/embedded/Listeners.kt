package com.ads.ad.callback.embedded

import ads.base.AdPoolState

/** A screen with a small ad, told when that ad was clicked. */
interface BannerListener {
    fun onBannerClicked()
}

/** A screen that shows a small native ad once one is ready. */
interface NativeAdListener {
    /**
     * BanAdLoader calls this on load only when showOnLoad was set.
     */
    fun attachBanner(adInfo: AdPoolState.AdItem)
}
