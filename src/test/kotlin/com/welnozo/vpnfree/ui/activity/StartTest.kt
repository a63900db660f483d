package com.welnozo.vpnfree.ui.activity

import app.util.AppContext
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
    fun tearDown() = Host.finishActivities()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun nextStarted(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className

    @Test
    fun firstStartGoesThroughPrivacyAndSplashToMain() {
        assertNull(Host.launch(SplashActivity::class.java))
        assertEquals(PrivacyActivity::class.java.name, nextStarted())
        val privacy = Host.launchNext() as PrivacyActivity
        privacy.binding.agreeBtn.performClick()
        assertTrue(AppContext.sharedPreferences.getBoolean("IS_AGREE_PRIVACY", false))
        assertEquals(SplashActivity::class.java.name, nextStarted())

        Host.launchNext()
        Host.waitFor(20_000) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            nextStarted() == MainActivity::class.java.name
        }
        val main = Host.launchNext() as MainActivity
        Host.run()
        assertEquals(main.getString(com.welnozo.vpnfree.R.string.not_connect), main.binding.mainLayout.statusText.text.toString())
    }
}
