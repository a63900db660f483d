// Stand-in for Facebook Audience Network (not served by Maven Central; an ad service is not rebuilt): the
// calls the app makes, loading as a network would. A load with a placement id fills after a moment on the
// main thread, one without fails; a shown interstitial reports shown, then dismissed.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object AudienceNetworkAds {
    private var initialized = false

    class InitResult(val isSuccess: Boolean, val message: String)

    interface InitListener {
        fun onInitialized(result: InitResult)
    }

    class InitSettingsBuilder internal constructor() {
        private var listener: InitListener? = null
        fun withInitListener(listener: InitListener) = apply { this.listener = listener }
        fun initialize() {
            initialized = true
            listener?.onInitialized(InitResult(true, "initialized"))
        }
    }

    @JvmStatic
    fun isInitialized(context: Context) = initialized

    @JvmStatic
    fun buildInitSettings(context: Context) = InitSettingsBuilder()

    /** Answers a load as the network does: after a moment, on the main thread; no placement id, no fill. */
    internal fun fill(placementId: String?, loaded: () -> Unit, failed: (AdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isNullOrBlank()) failed(AdError(1001, "No fill: missing placement id")) else loaded()
        }
    }
}

object AdSettings {
    val testDevices = ArrayList<String>()
    var debuggerOn = false
        private set

    @JvmStatic
    fun turnOnSDKDebugger(context: Context) {
        debuggerOn = true
    }

    @JvmStatic
    fun addTestDevice(id: String) {
        testDevices.add(id)
    }
}

class AdError(val errorCode: Int, val errorMessage: String)

interface Ad {
    val placementId: String
}

interface AdListener {
    fun onAdLoaded(ad: Ad)
    fun onError(ad: Ad, error: AdError)
    fun onAdClicked(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

class InterstitialAd(private val context: Context, override val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdInvalidated = true
        private set

    fun loadAd(listener: InterstitialAdListener) {
        this.listener = listener
        AudienceNetworkAds.fill(placementId, {
            isAdInvalidated = false
            listener.onAdLoaded(this)
        }, { listener.onError(this, it) })
    }

    /**
     * Here show() reports a display whenever loadAd was called, even after a failed load; Audience
     * Network shows only a loaded ad.
     */
    fun show(): Boolean {
        val listener = listener ?: return false
        isAdInvalidated = true
        listener.onInterstitialDisplayed(this)
        Handler(Looper.getMainLooper()).post { listener.onInterstitialDismissed(this) }
        return true
    }

    fun destroy() {
        listener = null
    }
}
