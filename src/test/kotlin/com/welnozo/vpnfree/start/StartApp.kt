package com.welnozo.vpnfree.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ads.base.BaseAdFactory
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.ui.activity.MainActivity
import com.welnozo.vpnfree.ui.activity.PrivacyActivity
import com.welnozo.vpnfree.ui.activity.SplashActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Starts the app in Robolectric from its launcher, with the stub backend up and the device's default
 * animations, and walks it as a user would: privacy screen, agree, splash and its start ad, main screen.
 * Each screen's visible text is printed and a PNG of it, on a phone-sized screen, written to
 * target/screens; the start ad's shown and closed events are printed. Not a test: run it with
 * `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun walk() {
        Host.prepareDevice()
        // The device's default animations, as a user's phone runs them (the tests turn them off).
        Settings.Global.putFloat(null, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        val app = RuntimeEnvironment.getApplication()
        // On a first start the splash does not stay up and hands over to the privacy screen, so
        // launch gives null and there is no splash to show.
        Host.launch(SplashActivity::class.java)?.let { show(it) }
        val privacy = Host.launchNext() as PrivacyActivity
        show(privacy)
        privacy.binding.agreeBtn.performClick()
        // The start ad may already be loaded before the splash opens, so its callback is wrapped
        // here as well as in the loop below.
        watchStartAd()
        show(Host.launchNext()!!)
        // Each pass wraps the start ad's callback once the app has set one, then moves the main
        // clock on 500 ms so the splash's timers run. It stops when the main screen is queued, or
        // after 30 s.
        Host.waitFor(30_000) {
            watchStartAd()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // peekNextStartedActivity leaves the intent queued, so launchNext below still starts
            // the main screen.
            shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        val main = Host.launchNext()!!
        Host.waitFor(30_000) { (main as MainActivity).viewModel.connectEntity != null }
        show(main)
        Host.finishActivities()
    }

    /** Prints the loaded start interstitial's shown and closed events as it reports them to the app. */
    private fun watchStartAd() {
        // Only an InterstitialAd pooled at "ad_start" is watched; with none loaded there is
        // nothing to wrap.
        val ad = BaseAdFactory.fullScreenPool.firstOrNull { it.adLocation == "ad_start" }?.payload as? InterstitialAd ?: return
        val appCallback = ad.fullScreenContentCallback
        // Wraps only after the app has set its own callback, and never twice, so each event is
        // printed once.
        if (appCallback == null || appCallback is StartAdEvents) return
        ad.fullScreenContentCallback = StartAdEvents(ad.adUnitId, appCallback)
    }

    /**
     * Shown, closed and clicked events are passed on to the app's callback, so the app's own flow
     * after the ad still runs.
     */
    private class StartAdEvents(val adUnitId: String, val app: FullScreenContentCallback) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            println("== start ad $adUnitId: shown")
            app.onAdShowedFullScreenContent()
        }

        override fun onAdDismissedFullScreenContent() {
            println("== start ad $adUnitId: closed")
            app.onAdDismissedFullScreenContent()
        }

        override fun onAdClicked() = app.onAdClicked()
    }

    private fun show(activity: Activity) {
        Host.run()
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
        // A failed draw or write prints the reason and the walk goes on.
        runCatching {
            // createBitmap throws on a zero width or height, which a view that has not been laid
            // out has.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: $file")
        }.onFailure { println("   no screenshot: $it") }
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A hidden view's whole subtree is left out.
        if (view.visibility != View.VISIBLE) return
        // Text views with no width have not been laid out and are not on screen.
        if (view is TextView && view.text.isNotBlank() && view.width > 0) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the class through JUnit so the Robolectric runner sets up the device. The exit
            // code is 0 only if the walk passed.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
