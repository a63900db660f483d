/*
 * Shrinks the splash mask's width from its measured width down to 1 pixel, then moves the splash
 * flow on and resumes the waiting coroutine. The animator is stored on the activity, and each
 * frame writes the new width back through layoutParams. Cancelling the continuation pauses the
 * animator.
 */
package com.welnozo.vpnfree.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import com.google.firebase.analytics.ktx.logEvent
import com.welnozo.vpnfree.viewbinding.SplashBinding
import kotlinx.coroutines.CancellableContinuation
import app.analytics.AnalyticsHolder
import kotlin.coroutines.resume

class SplashMaskAnimator(
    private val binding: SplashBinding,
    private val delaySeconds: Int,
    private val continuation: CancellableContinuation<Unit>,
    private val activity: SplashActivity,
    private val showAd: Boolean,
    private val adLoaded: Boolean
) : Runnable {
    override fun run() {
        ValueAnimator.ofInt(binding.mask.measuredWidth, 1).also {
            activity.animator = it
            // showAd and adLoaded are values fixed when the object is built, while
            // activity.adLoaded is read at run time; for example, showAd true with adLoaded false
            // gives 3000 ms, and delaySeconds 2 with no ad gives 2000 ms.
            if (showAd && !adLoaded) {
                // 需要加载广告时等待 3 秒
                it.duration = 3 * 1000L
            } else if (activity.adLoaded) {
                // 检测完毕后跳转广告页
                it.duration = 1000L
            } else {
                it.duration = delaySeconds * 1000L
            }
        }.apply {
            val layoutParams = binding.mask.layoutParams
            addUpdateListener { animation: ValueAnimator ->
                if (activity.isDestroyed) return@addUpdateListener
                val value = (animation.animatedValue as Int)
                layoutParams.width = value
                // Reassigning layoutParams makes the view lay itself out again with the new width.
                binding.mask.layoutParams = layoutParams
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    if (!activity.adLoaded) {
                        activity.openMainActivity()
                    }
                    // Set whether or not the main activity was opened; SplashCheckAnimFinish polls
                    // this flag.
                    activity.skipReady = true
                    AnalyticsHolder.analytics.logEvent("Load_show") {
                        param("time", System.currentTimeMillis())
                        param("judgment", activity.adLoaded.toString())
                    }
                    continuation.resume(Unit)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            continuation.invokeOnCancellation { pause() }
            start()
        }
    }
}
