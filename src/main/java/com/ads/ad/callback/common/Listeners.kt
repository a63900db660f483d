package com.ads.ad.callback.common

import ads.base.AdPoolState

/** A screen that shows full-screen ads at a location, told when the ad is clicked and when it closes. */
interface AdListener {
    fun onAdClicked()
    fun onAdClosed()
}

/** The screen that shows a full-screen ad once one is ready. */
interface AdLoadListener {
    /**
     * adInfo is the pool item that is ready to show.
     */
    fun onAdReady(adInfo: AdPoolState.AdItem)
}

/** The splash screen, told when no start ad can be had. */
interface EventListener {
    /**
     * Heard when the start location's waterfall ends with no ad loaded.
     */
    fun onAdUnavailable()
}

/** The full-screen native ad screen, told when its ad was clicked. */
interface InterstitialListener {
    fun onAdClicked()
}
