/*
 * Inflates a native ad from an AdItem into a container view, choosing the layout from the item's
 * network and the builder's layout type and size. Builder holds the settings and passes itself to
 * a new NativeAdRenderer on each render call. renderAd reads those settings back through
 * render.builder, and the close button reads closeListener only when it is clicked, so later
 * changes to the same builder, including the shared lazy instance, reach views already on screen.
 * Google Mobile Ads payloads take the "nav" branch in small or full-screen form, and Facebook
 * payloads take "fb_nav" in small form only.
 */
package ads.nativerender

import timber.log.Timber
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import ads.base.AdPoolState.AdItem
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.gyf.immersionbar.ImmersionBar
import com.welnozo.vpnfree.R

/**
 * Holds only the builder whose settings renderAd and CloseClickListener read; its one helper
 * converts dp to pixels.
 */
class NativeAdRenderer(internal val builder: Builder) {

    /**
     * Mutable settings with fluent setters that return the same builder so calls chain; values are
     * not checked, so an adSize other than 151–153 is stored as given.
     */
    class Builder  {
        /***
         * 布局样式
         *  0 小图    其他 全屏图
         */
        var layoutType = 0
            private set

        /***
         * 广告显示尺寸
         *  151 大   152 中   153 小
         */
        var adSize = 153
            private set

        /***
         * 关闭监听器
         */
        var closeListener: CloseListener? = null
            private set

        /**
         * Replaces any earlier listener; because the setter is private, the builder offers no way
         * to reset it to null.
         */
        fun setCloseListener(listener: CloseListener) = apply{
            closeListener  = listener
        }
        fun setLayoutType(layoutType:Int) = apply {
            this.layoutType = layoutType
        }

        fun setAdSize(size:Int) = apply {
            adSize = size
        }

        /**
         * Builds a fresh renderer around this builder on each call, so the renderer carries no
         * state of its own between renders.
         */
        fun render(adItem: AdItem, container: ViewGroup){
            renderAd(NativeAdRenderer(this), adItem, container)
        }

        companion object {
            /**
             * One process-wide builder, created on first access under a lock; settings changed
             * through it persist for every later caller that uses it.
             */
            val instance:Builder by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
                Builder()
            }
        }
    }

    /**
     * Uses the system display density rather than the container's resources; adding 0.5 before
     * truncating rounds to nearest, e.g. 150dp at density 2.75 gives 412.5 + 0.5 = 413px.
     */
    private fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    //render广告实现方法
    companion object {

        /**
         * 按广告来源和布局样式填充原生广告
         */
        fun renderAd(render: NativeAdRenderer, adItem: AdItem, container: ViewGroup) {
            // Any other network value reaches the empty else branch and leaves the container
            // untouched.
            when (adItem.network) {

            "nav" -> {
                if (render.builder.layoutType == 0) { //小屏

                    val nativeAd = adItem.payload
                    // The layout is inflated with no parent, so its root's XML layout params are
                    // not applied; addView later gives it the container's default params.
                    val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // The layout root must be a NativeAdView, or this cast throws, and nothing in
                    // this branch catches it.
                    val adView = inflater.inflate(R.layout.layout_admob_small, null) as NativeAdView



                    //外部接口数据
                    if (nativeAd != null) {
                        // This branch requires the payload to be a Google NativeAd; a null payload
                        // skips everything below and leaves the container's old content in place.
                        val nativeadData = nativeAd as com.google.android.gms.ads.nativead.NativeAd

                        //标题
                        if (null != nativeadData.headline) {
                            // Each asset view is registered with the NativeAdView only when its
                            // asset exists, so unfilled views are never registered as ad assets.
                            val title = adView.findViewById<TextView>(R.id.smallHeadline)
                            title.text = nativeadData.headline
                            adView.setHeadlineView(title)
                        }
                        //图标
                        val icon = adView.findViewById<ImageView>(R.id.smallAppIcon)
                        if (nativeadData.icon == null) {
                            icon.visibility = View.GONE
                        } else {
                            icon.visibility = View.VISIBLE
                            icon.scaleType = ImageView.ScaleType.CENTER_CROP
                            val iconDrawable = nativeadData.icon
                            icon.setImageDrawable(iconDrawable!!.drawable)
                            adView.setIconView(icon)
                        }
                        //正文
                        val body = adView.findViewById<TextView>(R.id.smallBody)
                        if (nativeadData.body == null) {
                            body.visibility = View.GONE
                        } else {
                            body.visibility = View.VISIBLE
                            body.text = nativeadData.body
                            adView.setBodyView(body)
                        }
                        //视频
                        val mediaView = adView.findViewById<com.google.android.gms.ads.nativead.MediaView>(R.id.smallMedia)
                        if (nativeadData.mediaContent != null) {
                            // 151 and 152 resize the media view to 280dp and 150dp before
                            // attaching content, and 153 hides it; any other size leaves the
                            // layout's own visibility and height.
                            if (render.builder.adSize == 151) {
                                //大尺寸
                                mediaView.visibility = View.VISIBLE
                                val layoutParams: ViewGroup.LayoutParams = mediaView.layoutParams
                                // For example, at density 2.0 this sets 280 * 2 + 0.5 = 560px.
                                layoutParams.height = render.dpToPx(280f)
                                mediaView.layoutParams = layoutParams
                                mediaView.setMediaContent(nativeadData.mediaContent)
                                adView.setMediaView(mediaView)
                            } else if (render.builder.adSize == 152) {
                                //中尺寸
                                mediaView.visibility = View.VISIBLE
                                val layoutParams: ViewGroup.LayoutParams = mediaView.layoutParams

                                layoutParams.height = render.dpToPx(150f)

                                mediaView.layoutParams = layoutParams
                                mediaView.setMediaContent(nativeadData.mediaContent)
                                adView.setMediaView(mediaView)
                            } else if (render.builder.adSize == 153) {
                                mediaView.visibility = View.GONE
                            }
                        } else {
                            // Without media content the view is hidden whatever the size setting.
                            mediaView.visibility = View.GONE
                        }
                        //打开按钮
                        val openBtn = adView.findViewById<Button>(R.id.mSmallOpenBtn)
                        if (nativeadData.callToAction == null) {
                            openBtn.visibility = View.GONE
                        } else {
                            openBtn.visibility = View.VISIBLE
                            openBtn.text = nativeadData.callToAction
                            adView.setCallToActionView(openBtn)
                        }
                        // Binding comes after every asset view is registered, and the old children
                        // are removed only at this point, once the new view is fully filled.
                        adView.setNativeAd(nativeadData)
                        container.removeAllViews()
                        container.addView(adView)
                    }
                }
                else {
                    // The item's priority, not builder.adSize, sets the close button's side length
                    // in dp below.
                    val nativeAd = adItem.payload
                    //关闭按钮尺寸
                    val adSize = adItem.priority

                    val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val adView = inflater.inflate(R.layout.layout_admob_fullscreen, null) as NativeAdView

                    val mContext = container.context

                    // A random index from 0 to 4 is shared by both arrays, so each background
                    // stays paired with its status bar color.
                    val indexArray: Int = (Math.random() * 5).toInt()
                    val bgArray = mContext.resources.obtainTypedArray(R.array.FullScreenAdBgArray)
                    val colorArray = mContext.resources.obtainTypedArray(R.array.FullScreenAdStatusColor)

                    // The background goes on the container itself, not on the inflated ad view.
                    container.setBackgroundResource(bgArray.getResourceId(indexArray, -1))
                    //当显示在activity上时 通过沉浸式适配状态栏
                    if (mContext is Activity) {
                        val statusBarColor = colorArray.getResourceId(indexArray, -1)
                        // The status bar is styled only for an Activity context; for other
                        // contexts the background is still set and the status bar is left alone.
                        ImmersionBar.with(mContext).statusBarColor(statusBarColor).fitsSystemWindows(true).init()
                    }
                    // Both typed arrays are recycled after their single read, whether or not the
                    // context is an Activity.
                    bgArray.recycle()
                    colorArray.recycle()


                    //全屏关闭按钮
                    val skip = adView.findViewById<ImageView>(R.id.skip)
                    val skipLayoutParams = skip.layoutParams
                    Timber.d("ad close size is ${adSize}")
                    // Width and height both come from priority, so the button is square; a
                    // priority of 24 gives 24 * 2.75 + 0.5 = 66.5, truncated to 66px, at density
                    // 2.75.
                    skipLayoutParams.width = render.dpToPx(adSize * 1.0f)
                    skipLayoutParams.height = render.dpToPx(adSize * 1.0f)
                    skip.layoutParams = skipLayoutParams
                    // The close button is wired before the payload check, so it is attached even
                    // when no ad content is bound.
                    skip.setOnClickListener(CloseClickListener(render))


                    //外部接口数据
                    if (nativeAd != null) {
                        // Same precondition as the small form: a Google NativeAd payload, with
                        // null leaving the container's previous children.
                        val nativeadData = nativeAd as com.google.android.gms.ads.nativead.NativeAd

                        //标题
                        if (null != nativeadData.headline) {
                            val title = adView.findViewById<TextView>(R.id.headline)
                            title.text = nativeadData.headline
                            adView.setHeadlineView(title)
                        }
                        //图标
                        val icon = adView.findViewById<ImageView>(R.id.appIcon)
                        if (nativeadData.icon == null) {
                            icon.visibility = View.GONE
                        } else {
                            icon.visibility = View.VISIBLE
                            val iconDrawable = nativeadData.icon
                            icon.setImageDrawable(iconDrawable!!.drawable)
                            adView.setIconView(icon)
                        }
                        //全屏正文
                        val body = adView.findViewById<TextView>(R.id.fullBody)
                        if (nativeadData.body == null) {
                            body.visibility = View.GONE
                        } else {
                            body.visibility = View.VISIBLE
                            body.text = nativeadData.body
                            adView.setBodyView(body)
                        }
                        //视频
                        val mediaView = adView.findViewById<com.google.android.gms.ads.nativead.MediaView>(R.id.fullMedia)
                        if (nativeadData.mediaContent != null) {
                            // Unlike the small form, the full-screen media view is not resized by
                            // adSize and is not hidden when media content is missing.
                            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            mediaView.setMediaContent(nativeadData.mediaContent)
                            adView.setMediaView(mediaView)
                        }
                        //打开按钮
                        val openBtn = adView.findViewById<Button>(R.id.openBtn)
                        if (nativeadData.callToAction == null) {
                            openBtn.visibility = View.GONE
                        } else {
                            openBtn.visibility = View.VISIBLE
                            openBtn.text = nativeadData.callToAction
                            adView.setCallToActionView(openBtn)
                        }
                        // Bound last, after asset registration, and only then swapped into the
                        // container.
                        adView.setNativeAd(nativeadData)
                        container.removeAllViews()
                        container.addView(adView)
                    }
                }


            }

            //Facebook 原生广告
            "fb_nav" ->  {
                // A nonzero layoutType falls through with no rendering for this network.
                if (render.builder.layoutType == 0) { //小屏

                    val nativeAd = adItem.payload
                    if(nativeAd != null){

                        // Everything below runs inside one try, so a payload of the wrong type, a
                        // container that is not a NativeAdLayout, or a missing view is logged,
                        // possibly after the new layout was already added.
                        try {
                            Timber.d("开始填充FaceBook原生布局资源")
                            val fbAd = nativeAd as NativeAd
                            // Here the container itself must be a NativeAdLayout, whereas the
                            // "nav" branch accepts any ViewGroup.
                            val nativeAdLayout = container as NativeAdLayout
                            // Detaches the ad from views registered by an earlier render, so it
                            // can be registered on the new layout below.
                            nativeAd.unregisterView()
                            val inflater = nativeAdLayout.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val smallView: View = inflater.inflate(R.layout.layout_facebook_small, null)


                            // Unlike the "nav" path, the layout is added to the container before
                            // its views are filled and sized.
                            container.removeAllViews()
                            container.addView(smallView)
                            Timber.d("填充1")

                            val layoutRoot = smallView.findViewById<ConstraintLayout>(R.id.root)
                            val smallAppIcon = smallView.findViewById<com.facebook.ads.MediaView>(R.id.smallAppIcon)
                            val mediaView = smallView.findViewById<com.facebook.ads.MediaView>(R.id.smallMedia)
                            val adTitle = smallView.findViewById<TextView>(R.id.smallAdTitle)
                            val body = smallView.findViewById<TextView>(R.id.smallBody)
                            val openBtn = smallView.findViewById<AppCompatButton>(R.id.mSmallOpenBtn)


                            // Text fields are set directly, with no visibility changes for missing
                            // values.
                            adTitle.text = fbAd.advertiserName
                            body.text = fbAd.adBodyText

                            openBtn.text = fbAd.adCallToAction
                            Timber.d("填充2")
                            // Besides the media height, each size also sets the root height to
                            // 430dp, 300dp or 150dp for 151, 152 and 153; other values keep the
                            // layout's heights.
                            when (render.builder.adSize) {
                                151 -> {
                                    Timber.d("big")

                                    mediaView.visibility = View.VISIBLE
                                    val layoutRootP = layoutRoot.layoutParams
                                    layoutRootP.height = render.dpToPx(430f)
                                    layoutRoot.setLayoutParams(layoutRootP)

                                    val layoutParams: ViewGroup.LayoutParams = mediaView.layoutParams
                                    layoutParams.height = render.dpToPx(280f)
                                    mediaView.layoutParams = layoutParams
                                }
                                152 -> {
                                    Timber.d("middle")

                                    mediaView.visibility = View.VISIBLE
                                    val layoutRootP = layoutRoot.layoutParams
                                    layoutRootP.height = render.dpToPx(300f)
                                    layoutRoot.setLayoutParams(layoutRootP)

                                    val layoutParams: ViewGroup.LayoutParams = mediaView.layoutParams
                                    layoutParams.height = render.dpToPx(150f)
                                    mediaView.layoutParams = layoutParams
                                }
                                153 -> {
                                    Timber.d("small")

                                    mediaView.visibility = View.GONE
                                    val layoutRootP = layoutRoot.layoutParams
                                    layoutRootP.height = render.dpToPx(150f)
                                    layoutRoot.setLayoutParams(layoutRootP)
                                }
                            }
                            // Only the title, body and button are passed as clickable; the icon
                            // and media are handed to the registration call as asset views.
                            val clickableViews = arrayListOf<View>(
                                adTitle, body, openBtn
                            )

                            // For 153 the hidden media view is left out by using the overload that
                            // takes only the icon view; every other size registers both media and
                            // icon.
                            if(render.builder.adSize == 153){
                                fbAd.registerViewForInteraction(smallView, smallAppIcon, clickableViews)
                            }else{
                                fbAd.registerViewForInteraction(smallView,  mediaView,smallAppIcon, clickableViews)
                            }




                        } catch (e: Exception) {
                            // Errors are logged and printed but not rethrown, so callers get no
                            // signal that rendering failed.
                            Timber.e(e)
                            e.printStackTrace()
                        }

                    }


                }
            }
            else -> {}
            }
        }
    }

    /**
     * Implemented by callers to react to the full-screen close button; within this code it is
     * invoked only from CloseClickListener.
     */
    interface CloseListener{
        fun close()
    }
}
