// Stand-in for Google Mobile Ads' native ads: an ad carries a plain headline, body, call to action and
// icon; loading goes as MobileAds describes.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

class NativeAd internal constructor(adUnitId: String) {
    class Image(val drawable: Drawable)

    /**
     * These are fixed values in this stub. In Google Mobile Ads the headline, body, call to action
     * and icon come from the loaded ad.
     */
    val headline: String = "Sponsored"
    val body: String = "Ad $adUnitId"
    val callToAction: String = "Open"
    val icon: Image = Image(ColorDrawable(Color.rgb(0xFB, 0x8C, 0x00)))
    val mediaContent: MediaContent = MediaContent()
    internal var listener: AdListener? = null

    fun destroy() {
        listener = null
    }
}

class MediaContent

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaContent: MediaContent? = null
        private set
    var imageScaleType: android.widget.ImageView.ScaleType? = null
        private set

    fun setImageScaleType(type: android.widget.ImageView.ScaleType) {
        imageScaleType = type
    }

    fun setMediaContent(content: MediaContent?) {
        mediaContent = content
        setBackgroundColor(Color.rgb(0x42, 0x42, 0x42))
    }
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var nativeAd: NativeAd? = null

    /**
     * This stub ignores these views, whereas Google Mobile Ads' NativeAdView registers each one as
     * an asset view of the ad.
     */
    fun setHeadlineView(view: View) = Unit
    fun setIconView(view: View) = Unit
    fun setBodyView(view: View) = Unit
    fun setMediaView(view: MediaView) = Unit

    /** A tap on the call to action is the ad's click. */
    fun setCallToActionView(view: View) {
        view.setOnClickListener { nativeAd?.listener?.onAdClicked() }
    }

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}

class AdLoader private constructor(private val adUnitId: String, private val onLoaded: (NativeAd) -> Unit, private val listener: AdListener) {
    class Builder(private val context: Context, private val adUnitId: String) {
        private var onLoaded: (NativeAd) -> Unit = {}
        private var listener = AdListener()
        fun forNativeAd(onLoaded: (NativeAd) -> Unit) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(adUnitId, onLoaded, listener)
    }

    fun loadAd(request: AdRequest) {
        MobileAds.fill(adUnitId, { NativeAd(adUnitId).also { it.listener = listener } }, {
            onLoaded(it)
            listener.onAdLoaded()
        }, listener::onAdFailedToLoad)
    }
}
