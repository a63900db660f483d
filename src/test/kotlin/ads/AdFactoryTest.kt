/*
 * Checks AdFactoryImpl's pools and counters through the listeners the app uses. Each test clears
 * the shared singleton pools and the loading map in setUp, because they live across tests.
 * Host.call runs the suspending factory calls off the main thread while Host drives the looper.
 * The tests cover handing over a pooled full-screen ad and loading down the waterfall when the
 * pool is empty. They also cover the daily limit on nav clicks, the local-midnight day start,
 * re-rendering a Facebook native ad and the ad-toast flag after three clicks.
 */
package ads

import android.app.Application
import ads.base.AdPoolState
import ads.base.AdPoolState.AdItem
import ads.base.BaseAdFactory
import ads.facebook.interstitial.AdFactoryImpl
import ads.nativerender.NativeAdRenderer
import app.util.AppContext
import app.util.TimeUtils
import com.ads.ad.callback.common.AdLoadListener
import com.ads.ad.callback.common.EventListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.welnozo.vpnfree.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdFactoryTest {
    /**
     * Every item that onAdReady hands over, in order, so each test can check which ad would be
     * shown.
     */
    private val shown = ArrayList<AdItem>()
    /**
     * Set when the factory reports that no start ad can be had.
     */
    private var noStartAd = false

    @Before
    fun setUp() {
        Host.initApp()
        BaseAdFactory.fullScreenPool.clear()
        BaseAdFactory.nonFullScreenPool.clear()
        AdFactoryImpl.loadingState.clear()
        AdFactoryImpl.setAdListener(object : AdLoadListener {
            override fun onAdReady(adInfo: AdItem) {
                shown.add(adInfo)
            }
        })
        AdFactoryImpl.setEventListener(object : EventListener {
            override fun onAdUnavailable() {
                noStartAd = true
            }
        })
    }

    /**
     * Calls init with one pool for location. In the nav test the limit 2 is the number of nav
     * clicks after which nav ads are blocked.
     */
    private fun pools(limit: Int, location: String, vararg items: AdItem) = Host.call {
        AdFactoryImpl.init(limit, mutableMapOf(location to AdPoolState().apply { this.items = items.toMutableList() }))
    }

    /**
     * An item with an object already stored counts as loaded.
     */
    private fun stored(network: String, id: String, type: Int, location: String) =
        AdItem(network, id, type, 40, location).apply { store(Any()) }

    @Test
    fun aFilledPoolHandsOverItsBestValidAdAndDropsExpiredOnes() {
        pools(0, "ad_start")
        val expired = AdItem("int", "old", 5, 40, "ad_start")
        val best = stored("int", "best", 3, "ad_start")
        val other = stored("fb_int", "other", 1, "ad_start")
        BaseAdFactory.fullScreenPool.addAll(listOf(other, expired, best))

        // True here because the pool already holds a loaded start ad; handing it over still
        // happens asynchronously, hence the wait.
        assertTrue(Host.call { AdFactoryImpl.isLoadable("ad_start") })
        Host.waitFor { shown.isNotEmpty() }
        assertEquals(listOf(best), shown)
        assertEquals(listOf(best, other), BaseAdFactory.fullScreenPool.toList())
    }

    @Test
    fun anEmptyPoolLoadsDownTheWaterfall() {
        val noId = AdItem("int", "", 2, 40, "ad_start")
        val filled = AdItem("int", "start-inter", 1, 40, "ad_start")
        pools(0, "ad_start", noId, filled)
        assertFalse(Host.call { AdFactoryImpl.isLoadable("ad_start") })
        Host.waitFor { shown.isNotEmpty() }
        assertEquals(listOf(filled), shown)
        assertEquals(listOf(filled), BaseAdFactory.fullScreenPool.toList())
        assertEquals(false, AdFactoryImpl.loadingState["ad_start"])

        BaseAdFactory.fullScreenPool.clear()
        // A blank id (" ") is skipped just like an empty one. With every entry skipped, the
        // factory calls onAdUnavailable and leaves the pool empty.
        pools(0, "ad_start", AdItem("int", "", 2, 40, "ad_start"), AdItem("fb_int", " ", 1, 40, "ad_start"))
        assertFalse(Host.call { AdFactoryImpl.isLoadable("ad_start") })
        Host.waitFor { noStartAd }
        assertEquals(false, AdFactoryImpl.loadingState["ad_start"])
        assertTrue(BaseAdFactory.fullScreenPool.isEmpty())
    }

    @Test
    fun navClicksPastTheLimitBlockNavAdsUntilANewDay() {
        val prefs = AppContext.sharedPreferences
        prefs.edit().remove("NAV_CLICK_LAST_TIME").commit()
        pools(2, "ad_home")
        BaseAdFactory.nonFullScreenPool.add(stored("nav", "home-native", 1, "ad_home"))
        Host.call { AdFactoryImpl.recordNavClick() }
        assertTrue(Host.call { AdFactoryImpl.isLoadable("ad_home") })
        Host.call { AdFactoryImpl.recordNavClick() }
        assertFalse(Host.call { AdFactoryImpl.isLoadable("ad_home") })

        Host.call { AdFactoryImpl.resetNavStatus() }
        assertFalse(Host.call { AdFactoryImpl.isLoadable("ad_home") })
        // One millisecond before today's start is the last moment of yesterday, so the next reset
        // sees a new day.
        prefs.edit().putLong("NAV_CLICK_LAST_TIME", TimeUtils.getDayStartMillis() - 1).commit()
        Host.call { AdFactoryImpl.resetNavStatus() }
        assertTrue(Host.call { AdFactoryImpl.isLoadable("ad_home") })
    }

    @Test
    fun theNavClickDayStartsAtLocalMidnightInSummerTime() {
        val default = TimeZone.getDefault()
        val summer = listOf("Australia/Sydney", "Europe/Berlin").map { TimeZone.getTimeZone(it) }
            .first { it.inDaylightTime(Date(System.currentTimeMillis())) }
        TimeZone.setDefault(summer)
        try {
            val dayStart = Calendar.getInstance(summer).apply { timeInMillis = TimeUtils.getDayStartMillis() }
            assertEquals(listOf(0, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { dayStart.get(it) })
        } finally {
            // The default zone is global to the JVM, so it is restored even when the assertion
            // fails.
            TimeZone.setDefault(default)
        }
    }

    @Test
    fun aFacebookNativeAdRenderedAgainReplacesItsView() {
        val app = AppContext.context
        val container = NativeAdLayout(app)
        val item = AdItem("fb_nav", "report-fb", 1, 40, "ad_report").apply { store(NativeAd(app, "report-fb")) }
        repeat(2) { NativeAdRenderer.Builder.instance.setLayoutType(0).render(item, container) }
        assertEquals(1, container.childCount)
    }

    @Test
    fun threeAdClicksTurnOnTheAdToast() {
        val prefs = AppContext.sharedPreferences
        prefs.edit().remove("SHOW_AD_TOAST").remove("AD_CLICK_LAST_TIME").commit()
        BaseAdFactory.adClickCount = 0
        BaseAdFactory.showAdToast = false
        Host.call { AdFactoryImpl.recordAllAdClick() }
        Host.call { AdFactoryImpl.recordAllAdClick() }
        assertFalse(prefs.getBoolean("SHOW_AD_TOAST", false))
        Host.call { AdFactoryImpl.recordAllAdClick() }
        assertTrue(prefs.getBoolean("SHOW_AD_TOAST", false))
    }
}
