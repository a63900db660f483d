// Stand-in for Google Mobile Ads (not served by Maven Central; an ad service is not rebuilt): the calls
// the app makes, loading as a network would. A load with a placement id fills after a moment on the main
// thread, one without fails; a shown full-screen ad reports shown, then closed.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    var requestConfiguration: RequestConfiguration? = null
        private set

    @JvmStatic
    fun initialize(context: Context) = Unit

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    /** Answers a load as the network does: after a moment, on the main thread; no placement id, no fill. */
    internal fun <T> fill(adUnitId: String?, ad: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isNullOrBlank()) failed(LoadAdError(3, "No fill: missing ad unit id")) else loaded(ad())
        }
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var ids: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { this.ids = ids }
        fun build() = RequestConfiguration(ids)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdClicked() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
