package com.welnozo.vpnfree

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ads.admob.AdMobNativeLoader
import app.ads.callback.AdListener as LoaderListener
import app.util.AppContext
import backend.StubBackend
import com.module.ikev2.logic.VpnStateService
import com.module.openvpn.core.OpenVPNService
import com.module.vpncore.VpnStatusService
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/**
 * The device's part under Robolectric: the app's services are created for real, their binders handed to
 * bindService, and started intents delivered to onStartCommand.
 */
object Host {
    /**
     * One instance per service class for the whole run, shared by service(), bind() and run().
     */
    private val services = HashMap<Class<*>, Service>()
    private val bindIntents = ArrayList<Intent>()
    /**
     * The application that the binders were registered for; a new one means a new test, and launch
     * binds anew.
     */
    private var boundApp: android.app.Application? = null
    private val app get() = RuntimeEnvironment.getApplication()

    /** The stub backend on this machine; the app's backend URLs point at it once it has started. */
    var backend = StubBackend().start()
        /**
         * Replaced only by withBackendDown, which restarts it on the same port.
         */
        private set

    /**
     * The device's part before the app starts (tests of the real App use @LazyApplication): an Android id,
     * the stub backend, VPN consent, and Google Play services' advertising-id service for AdvertisingIdUtils.
     */
    fun prepareDevice() {
        // Written before the application exists, so no content resolver is passed.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // Animations off, as for UI tests on a device: Robolectric would run a started animation to its
        // end at once and move the clock with it.
        Settings.Global.putFloat(null, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // A new process has no ads loaded yet and has not been to the background.
        ads.base.BaseAdFactory.fullScreenPool.clear()
        ads.base.BaseAdFactory.nonFullScreenPool.clear()
        ads.base.BaseAdFactory.adListeners.clear()
        ads.facebook.interstitial.AdFactoryImpl.loadingState.clear()
        ads.facebook.interstitial.AdFactoryImpl.adPools = null
        // Reflection because the field is private to App; otherwise its value would carry over
        // from an earlier test in this JVM.
        com.welnozo.vpnfree.App::class.java.getDeclaredField("isAdInBackground").apply { isAccessible = true }.setBoolean(null, false)
        backend.baseUrl
        // A null prepare result makes VpnService.prepare report consent as already given.
        ShadowVpnService.setPrepareResult(null)
        val adIdIntent = Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms")
        val adIdService = object : android.os.Binder() {
            override fun onTransact(code: Int, data: android.os.Parcel, reply: android.os.Parcel?, flags: Int): Boolean {
                // The reply holds no exception and then the id string, which is the shape the
                // advertising-id call reads.
                reply?.writeNoException()
                reply?.writeString("38400000-8cf0-11bd-b23e-10b96e40000d")
                return true
            }
        }
        // Before the application exists, only the instrumentation can take the binding (its method is package-private).
        val instrumentation = shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation())
        instrumentation.javaClass.getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
            Intent::class.java, ComponentName::class.java, android.os.IBinder::class.java)
            .apply { isAccessible = true }
            .invoke(instrumentation, adIdIntent, ComponentName("com.google.android.gms", "AdvertisingIdService"), adIdService)
    }

    /** The device's own settings that the app reads (a device always has an Android id), then the app's context. */
    fun initApp() {
        // The application exists now, so the id goes through its own resolver.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        AppContext.init(app)
    }

    /** Runs block while the backend is down, then brings it back on the same port. */
    fun <T> withBackendDown(block: () -> T): T {
        // The port is kept, so the restarted backend answers at the URL the app already holds.
        val port = java.net.URI(backend.baseUrl).port
        backend.stop()
        try {
            return block()
        } finally {
            // In finally, so the backend comes back even when block throws.
            backend = StubBackend(port = port).start()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(type: Class<T>): T = services.getOrPut(type) { Robolectric.setupService(type) } as T

    /** Ends the services of an earlier run, as a new process would, takes the VPN consent as given, and registers the binders of the VPN core's and the engines' services, as the device binds them. */
    fun bindServices() {
        boundApp = app
        finishActivities()
        destroyServices()
        // A new process starts with no connection.
        com.module.vpncore.VpnStatusManager::class.java.getDeclaredField("state").apply { isAccessible = true }
            .set(com.module.vpncore.VpnStatusManager.getInstance(), com.module.vpncore.api.VpnBackend.VpnState.NOT_CONNECTED)
        // Bind intents from an earlier run are dropped, so run() skips only the current ones.
        bindIntents.clear()
        ShadowVpnService.setPrepareResult(null)
        bind(VpnStatusService::class.java, null)
        bind(OpenVPNService::class.java, OpenVPNService.START_SERVICE)
        bind(VpnStateService::class.java, null)
    }

    /** Ends the services that the device created, as the process ends. */
    private fun destroyServices() {
        services.values.forEach { it.onDestroy() }
        services.clear()
    }

    private fun bind(type: Class<out Service>, action: String?) {
        // !! fails at once if a service returns no binder for this intent.
        val binder = service(type).onBind(Intent(app, type).setAction(action))!!
        val intent = Intent(app, type).setAction(action)
        bindIntents.add(intent)
        // The app's bindService with an equal intent now connects to this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type), binder)
    }

    /** Runs the device (main looper, started services) until condition holds; fails after timeoutMs. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is in wall time, since the looper clock is moved on by hand below.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            run()
            // Moving the looper clock by 10 ms brings delayed posts due, and the sleep gives other
            // threads time to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Starts an activity as the device does: one that finishes in onCreate is destroyed without being shown.
     */
    fun <A : android.app.Activity> launch(type: Class<A>, intent: Intent? = null): A? {
        // A new application means a new test, so the services are bound again.
        if (boundApp !== app) bindServices()
        val controller = Robolectric.buildActivity(type, intent).create()
        // Kept even when destroyed below; the runCatching in finishActivities absorbs a second
        // destroy.
        controllers.add(controller)
        if (controller.get().isFinishing) {
            controller.destroy()
            return null
        }
        // The remaining lifecycle steps, in the order a device runs them.
        return controller.start().postCreate(null).resume().visible().get()
    }

    val controllers = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /** Ends every activity a test started, as the device does when the app's task goes away. */
    fun finishActivities() {
        // runCatching because an activity may already have been destroyed.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    /**
     * Ends a test as the app's process ends. Robolectric clears the main looper between tests, and a LiveData
     * whose post is still queued then never posts again in this JVM. So the app's screens close (their scopes
     * are cancelled), the engines' services end with their connections, and the app's own background work
     * that posts LiveData (the connection timer, connect attempts, look-ups) is cancelled and joined; then the
     * main looper runs what was posted.
     */
    fun endProcess() {
        val jobs = ArrayList<Job>()
        // Scopes are collected before finishActivities. The viewModel is read only while
        // MainActivity is not destroyed.
        controllers.map { it.get() }.filterIsInstance<LifecycleOwner>().forEach {
            jobs += it.lifecycleScope.coroutineContext.job
            if (it is com.welnozo.vpnfree.ui.activity.MainActivity && it.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                jobs += it.viewModel.viewModelScope.coroutineContext.job
            }
        }
        finishActivities()
        destroyServices()
        // These scopes outlast a test in this JVM, so only their children are cancelled and the
        // scopes stay usable.
        jobs += listOf(com.welnozo.vpnfree.vps.VpsManager.scope, com.welnozo.vpnfree.AppScope.appScope)
            .flatMap { it.coroutineContext.job.children }
        jobs.forEach { it.cancel() }
        val end = System.currentTimeMillis() + 10_000
        // The main looper is idled while waiting, so continuations that cancelled jobs posted
        // there can finish.
        while (!jobs.all { it.isCompleted }) {
            check(System.currentTimeMillis() < end) { "the app's background work did not stop" }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A last idle runs whatever the finished jobs posted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Starts the app on its main screen and waits until the server list is loaded and a server chosen. */
    fun launchMainReady(): com.welnozo.vpnfree.ui.activity.MainActivity {
        prepareDevice()
        val main = launch(com.welnozo.vpnfree.ui.activity.MainActivity::class.java)!!
        // Longer than the default 10 s, since the first launch loads the server list from the stub
        // backend.
        waitFor(20_000) { com.welnozo.vpnfree.vps.VpsManager.vpsListLiveData.value != null && main.viewModel.connectEntity != null }
        return main
    }

    /** A native ("nav") ad item for location, loaded through the app's AdMob loader. */
    fun navAd(location: String): ads.base.AdPoolState.AdItem {
        var nativeAd: Any? = null
        AdMobNativeLoader().apply {
            setSource(object : LoaderListener {
                // A failure is ignored, and waitFor then times out after 10 s.
                override fun onAdLoaded(ad: Any) { nativeAd = ad }
                override fun onAdFailed(code: Int?, message: String?) = Unit
                override fun onAdClicked() = Unit
                override fun onAdClosed() = Unit
            })
            loadNative("connect-native")
        }
        waitFor { nativeAd != null }
        return ads.base.AdPoolState.AdItem("nav", "connect-native", 1, 40, location).apply { store(nativeAd!!) }
    }

    /** Starts the activity that the app started last, as the device does. */
    fun launchNext(): android.app.Activity? {
        // Null when the app started no activity.
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent)
    }

    /** Renders a second of frames as the device does, so that animations driven from drawing (a drawer) run. */
    fun drawFrames(activity: android.app.Activity) {
        val root = activity.window.decorView
        // root must already be laid out, because a zero width or height makes createBitmap throw.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888))
        // 60 frames of 16 ms make about one second.
        repeat(60) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            root.draw(canvas)
        }
    }

    /** Runs a suspending call of the app off the main thread, as the app's coroutines do, while the device runs. */
    fun <T> call(block: suspend () -> T): T {
        var result: Result<T>? = null
        // block runs on its own thread because waitFor keeps the main looper running meanwhile;
        // otherwise a block that waits on the main thread would never finish.
        Thread { result = runCatching { kotlinx.coroutines.runBlocking { block() } } }.start()
        waitFor { result != null }
        // getOrThrow rethrows the block's exception on the test's thread.
        return result!!.getOrThrow()
    }

    /**
     * Runs the main looper, delivering every started service intent, until nothing is left to do. Robolectric
     * lists the intents of bindService among the started ones; those are left out.
     */
    fun run() {
        // 20 rounds bound the loop when services keep starting one another.
        repeat(20) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Returns once nothing more was started.
            val intent = shadowOf(app).nextStartedService ?: return
            // return@repeat skips only this intent and goes on with the next round.
            if (intent.component == null || bindIntents.any { it.filterEquals(intent) }) return@repeat
            val type = Class.forName(intent.component!!.className)
            @Suppress("UNCHECKED_CAST")
            service(type as Class<Service>).onStartCommand(intent, 0, 1)
        }
    }
}
