// Stand-in for Facebook Audience Network's native ads: an ad carries a plain advertiser name, body and
// call to action; a tap on a view registered for interaction is the ad's click.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(private val context: Context, override val placementId: String) : Ad {
    private var listener: AdListener? = null
    private var registered: List<View> = emptyList()

    /**
     * These are fixed texts in this stub. In Audience Network the advertiser name, body and call
     * to action come from the loaded ad.
     */
    val advertiserName: String = "Sponsored"
    val adBodyText: String = "Ad $placementId"
    val adCallToAction: String = "Open"

    fun loadAd(listener: AdListener) {
        this.listener = listener
        AudienceNetworkAds.fill(placementId, { listener.onAdLoaded(this) }, { listener.onError(this, it) })
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView, clickableViews: List<View>) =
        register(mediaView, clickableViews)

    fun registerViewForInteraction(view: View, mediaView: MediaView, adIconView: MediaView, clickableViews: List<View>) =
        register(mediaView, clickableViews)

    private fun register(mediaView: MediaView, clickableViews: List<View>) {
        mediaView.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42))
        registered = clickableViews
        clickableViews.forEach { v -> v.setOnClickListener { listener?.onAdClicked(this) } }
    }

    fun unregisterView() {
        registered.forEach { it.setOnClickListener(null) }
        registered = emptyList()
    }

    fun destroy() {
        unregisterView()
        listener = null
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
