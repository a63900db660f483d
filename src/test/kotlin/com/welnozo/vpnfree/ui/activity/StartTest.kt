/*
 * Covers app start: loading its data, the first run through privacy and splash, a start with the
 * backend down, relaunching splash after the background, and closing full-screen ads. Each test
 * begins with Host.prepareDevice and ends with Host.endProcess. waitForMain idles the main looper
 * half a second per poll, for up to 20 seconds, until MainActivity is queued. localStore opens the
 * IKEv2 engine's certificate store, which the first-start tests empty and then expect to hold only
 * the stub backend's CA.
 */
package com.welnozo.vpnfree.ui.activity

import ads.base.BaseAdFactory
import ads.facebook.interstitial.AdFactoryImpl
import app.util.AppContext
import com.module.vpncore.VpnStatusManager
import com.module.vpncore.api.VpnBackend.VpnState
import com.module.vpncore.util.AppPackageRegistry
import com.welnozo.vpnfree.vps.VpsManager
import com.welnozo.vpnfree.Host
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
    @Before
    fun setUp() = Host.prepareDevice()

    @After
    fun tearDown() = Host.endProcess()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Peeks, so the queued intent stays for a later Host.launchNext.
     */
    private fun nextStarted(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className

    private fun waitForMain() = Host.waitFor(20_000) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        nextStarted() == MainActivity::class.java.name
    }

    @Test
    fun appStartLoadsItsDataAndSplashShowsTheLoadedStartAd() {
        // With lazy application loading on, reading app is what creates the application and starts
        // its loading.
        app
        Host.waitFor(20_000) { AdFactoryImpl.adPools != null && VpsManager.vpsListLiveData.value != null }
        // initialized is a static field read by reflection, hence getBoolean(null).
        val registry = AppPackageRegistry::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        assertTrue(registry.getBoolean(null))
        // Privacy is marked as agreed so splash goes on to the main screen.
        AppContext.sharedPreferences.edit().putBoolean("IS_AGREE_PRIVACY", true).commit()
        Host.launch(SplashActivity::class.java)
        waitForMain()
        // The start ad's location is the last one the ad factory used.
        assertEquals("ad_start", BaseAdFactory.lastAdLocation)
    }

    @Test
    fun firstStartWithTheBackendDownRunsOnTheBundledData() {
        // runCatching keeps a store that cannot be opened or emptied from failing the test.
        runCatching { localStore().run { aliases().toList().forEach { deleteEntry(it) } } }
        Host.withBackendDown {
            // Without agreement Host.launch gives null for the splash, and the privacy screen is
            // queued next.
            assertNull(Host.launch(SplashActivity::class.java))
            (Host.launchNext() as PrivacyActivity).binding.agreeBtn.performClick()
            Host.launchNext()
            waitForMain()
            val main = Host.launchNext() as MainActivity
            // The server list is the bundled one: its credentials URL is the app's default backend.
            Host.waitFor(20_000) { VpsManager.serverData?.cert_url == "https://api.service.example/cert" && main.viewModel.connectEntity != null }
            // The bundled data gives exactly these four ad pools, in this order.
            assertEquals(listOf("ad_start", "ad_connect", "ad_home", "ad_report"), AdFactoryImpl.adPools!!.keys.toList())
            assertTrue(AppPackageRegistry.getPackages().containsAll(listOf("com.android.vending", "com.google.android.gms")))
            Host.waitFor {
                localStore().run { aliases().toList().map { (getCertificate(it) as java.security.cert.X509Certificate).subjectX500Principal.name } } == listOf("CN=Stub backend CA")
            }
            main.binding.mainLayout.vpnImage.performClick()
            Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }
        }
    }

    @Test
    fun returningFromTheBackgroundRelaunchesSplashUnlessAnAdScreenWasLeft() {
        AppContext.sharedPreferences.edit().putBoolean("IS_AGREE_PRIVACY", true).commit()
        Host.launch(MainActivity::class.java)
        val main = Host.controllers.last()
        main.pause().stop()
        main.restart().start().resume()
        // Stopping and restarting the main screen queues SplashActivity.
        assertEquals(SplashActivity::class.java.name, nextStarted())
        // Clears the queue so the next check sees only what the ad screen starts.
        shadowOf(app).clearNextStartedActivities()

        Host.launch(FullAdActivity::class.java)
        main.pause().stop()
        val ad = Host.controllers.last()
        ad.pause().stop()
        ad.restart().start().resume()
        // Returning to a full-screen ad screen queues nothing.
        assertNull(nextStarted())
    }

    @Test
    fun fullScreenAdCloseGoesOnByItsLocationAndReloadsIt() {
        app
        for ((location, next) in listOf("ad_connect" to ReportActivity::class.java, "ad_start" to MainActivity::class.java)) {
            val item = Host.navAd(location)
            // Each pass replaces the ad pools with one that holds just this item.
            AdFactoryImpl.adPools = mapOf(location to ads.base.AdPoolState().apply { items = mutableListOf(item) })
            BaseAdFactory.fullScreenPool.add(item)
            // Posted sticky so it stays available to FullAdActivity, which is started after the
            // post.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(com.welnozo.vpnfree.entity.ServerLocationInfo(item, location))
            val screen = Host.launch(FullAdActivity::class.java)!!
            assertTrue(screen.binding.container.childCount > 0)
            screen.close()
            // ad_connect goes on to ReportActivity and ad_start to MainActivity.
            assertEquals(next.name, shadowOf(app).nextStartedActivity.component!!.className)
            // A load entry for the location shows the ad is being loaded again after the close.
            Host.waitFor { AdFactoryImpl.loadingState[location] != null }
        }
    }

    @Test
    fun firstStartGoesThroughPrivacyAndSplashToMain() {
        // The IKEv2 engine's certificate store of a new device holds nothing.
        runCatching { localStore().run { aliases().toList().forEach { deleteEntry(it) } } }
        assertNull(Host.launch(SplashActivity::class.java))
        assertEquals(PrivacyActivity::class.java.name, nextStarted())
        val privacy = Host.launchNext() as PrivacyActivity
        privacy.binding.agreeBtn.performClick()
        assertTrue(AppContext.sharedPreferences.getBoolean("IS_AGREE_PRIVACY", false))
        assertEquals(SplashActivity::class.java.name, nextStarted())

        Host.launchNext()
        waitForMain()
        val main = Host.launchNext() as MainActivity
        Host.run()
        // A freshly started main screen shows the not-connected status.
        assertEquals(main.getString(com.welnozo.vpnfree.R.string.not_connect), main.binding.mainLayout.statusText.text.toString())
        // The server certificate from the backend's credentials is installed for the IKEv2 engine.
        Host.waitFor {
            localStore().run { aliases().toList().map { (getCertificate(it) as java.security.cert.X509Certificate).subjectX500Principal.name } } == listOf("CN=Stub backend CA")
        }
    }

    /**
     * Loading with null arguments opens the store without a stream or password.
     */
    private fun localStore() = java.security.KeyStore.getInstance("LocalCertificateStore").apply { load(null, null) }
}
