package com.ads.ad.callback.common

import ads.base.AdPoolState

/** A screen that shows full-screen ads at a location: hide() when the ad is clicked, clear() when it closes. */
interface AdListener {
    fun hide()
    fun clear()
}

/** The screen that shows a full-screen ad once one is ready. */
interface AdLoadListener {
    fun showBanner(adInfo: AdPoolState.AdItem)
}

/** The splash screen, told when no start ad can be had. */
interface EventListener {
    fun destroy()
}

/** The full-screen native ad screen, told when its ad was clicked. */
interface InterstitialListener {
    fun refresh()
}
