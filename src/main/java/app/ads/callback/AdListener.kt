package app.ads.callback

/** How an ad network loader reports one load: the loaded ad object, a failure, and the ad's clicks and close. */
interface AdListener {
    fun onAdLoaded(ad: Any)
    /**
     * Either may be null when the network gives none.
     */
    fun onAdFailed(code: Int?, message: String?)
    fun onAdClicked()
    fun onAdClosed()
}
