package com.welnozo.vpnfree.ui.activity

import android.app.NotificationManager
import com.module.vpncore.VpnStatusManager
import com.module.vpncore.api.VpnBackend.VpnState
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.VpsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Host.prepareDevice()
        main = Host.launch(MainActivity::class.java)!!
        Host.waitFor(20_000) { VpsManager.vpsListLiveData.value != null && main.viewModel.connectEntity != null }
    }

    @After
    fun tearDown() = Host.finishActivities()

    private fun status() = main.binding.mainLayout.statusText.text.toString()

    @Test
    fun connectShowsConnectedAndCountsTimeThenDisconnectAsksFirst() {
        main.binding.mainLayout.vpnImage.performClick()
        assertEquals(main.getString(R.string.connecting), status())
        assertFalse(main.binding.mainLayout.protocolBar.tcpButton.isEnabled)
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED && status() == main.getString(R.string.connected) }
        assertTrue(main.binding.mainLayout.protocolBar.tcpButton.isEnabled)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(876)
        assertTrue(notification.extras.getString("android.title")!!.endsWith(main.getString(R.string.vpn_connected)))
        Host.waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == ReportActivity::class.java.name }
        Host.waitFor { MainVModel.statusText.value == "00:00:02" }

        Thread.sleep(1100)
        main.binding.mainLayout.vpnImage.performClick()
        assertTrue(main.dialogC.isShowing)
        main.dialogC.binding.confirmImage.performClick()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.NOT_CONNECTED && status() == main.getString(R.string.not_connect) }
        Host.waitFor { MainVModel.retryCount == 0 }
    }
}
