/*
 * Checks that ConfigManager and IpLocationHolder take data from Host's backend and store it.
 * Host.initApp runs before each test and Host.endProcess after it. The first test reads the
 * default connect profile, then requests the config and checks where each part lands: ad pools in
 * AdFactoryImpl, numbers and strings in the app's shared preferences, and timeouts in the connect
 * profile. The second requests the IP information and waits for the live data before checking the
 * stored country and location.
 */
package com.welnozo.vpnfree.vps

import android.app.Application
import ads.facebook.interstitial.AdFactoryImpl
import app.util.AppContext
import com.welnozo.vpnfree.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigTest {
    @Before
    fun setUp() = Host.initApp()

    @After
    fun tearDown() = Host.endProcess()

    @Test
    fun configIsStoredFromTheBackend() = runBlocking {
        ConfigManager.initDefConnectProfile()
        // Before any request, the default profile has modes 1 then 2, the same two modes
        // MainVModelTest builds by hand.
        assertEquals(listOf(1, 2), ConfigManager.connectProfile.map { it.mode })

        ConfigManager.requestConfig()
        val pools = AdFactoryImpl.adPools!!
        // The keys are turned into a list and compared, so the pools map must keep the order in
        // which the config lists its pools.
        assertEquals(listOf("ad_start", "ad_connect", "ad_home", "ad_report"), pools.keys.toList())
        assertEquals(listOf("start-inter", "start-fb"), pools["ad_start"]!!.items!!.map { it.adId })
        assertEquals(50, pools["ad_connect"]!!.items!![0].priority)
        val prefs = AppContext.sharedPreferences
        assertEquals(3, prefs.getInt("SPLASH_ANIM_TIME", 0))
        assertEquals("US,DE", prefs.getString("PRIORITY_COUNTRY", ""))
        assertFalse(prefs.getBoolean("UPDATE_IS_FORCE", true))
        assertEquals(0, prefs.getInt("NEED_UPDATE", -1))
        // Both configs of the first mode must carry timeout 10 after the request.
        assertEquals(listOf(10, 10), ConfigManager.connectProfile[0].configs.map { it.timeout })
    }

    @Test
    fun ipInfoIsPostedAndItsCountryStored() = runBlocking {
        IpLocationHolder.requestIpInfo()
        // The live data can be set after requestIpInfo returns, so the test waits for a value
        // before reading it.
        Host.waitFor { IpLocationHolder.ipLiveData.value != null }
        assertEquals("127.0.0.1", IpLocationHolder.ipLiveData.value!!.ip)
        assertEquals("US", AppContext.sharedPreferences.getString("COUNTRY_IP", ""))
        assertEquals("37.7510,-97.8220", AppContext.sharedPreferences.getString("COUNTRY_LOC", ""))
    }
}
