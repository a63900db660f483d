/*
 * Runs MainVModel through real connections under Robolectric. setUp starts the app through Host,
 * sets the notification icon and factory, initialises the VPN core and binds services. It then
 * builds a VpnHelper on a set-up FragmentActivity, hands it to initVpnCore and preselects the US-1
 * server. connect starts the connection and waits until VpnStatusManager reports CONNECTED.
 * disconnect stops the static vpnManager and waits for any idle state. protocolMode and the
 * connect profile are statics, so each test sets the ones it depends on before connecting, and
 * Host.endProcess runs after every test.
 */
package com.welnozo.vpnfree.ui.vm

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.module.ikev2.logic.VpnStateService
import com.module.openvpn.core.OpenVPNService
import com.module.vpncore.VpnHelper
import com.module.vpncore.VpnInitializer
import com.module.vpncore.VpnStatusManager
import com.module.vpncore.api.VpnBackend.VpnState
import com.welnozo.api.BaseServer
import com.welnozo.api.Config as ConnectConfig
import com.welnozo.api.ConnectMode
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.service.notification.ConnectionNotificationBuilder
import com.welnozo.vpnfree.vps.ConfigManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainVModelTest {
    /**
     * oports supplies the 443 that aChosenProtocolUsesOnlyItsPorts expects, and tports supplies
     * the 500 that the upload check in autoModeFailsOverToTheNextConnectMode looks for.
     */
    private val server = BaseServer(alisa_name = "US-1", host = "127.0.0.1", oports = "udp:1194,tcp:443", tports = "udp:500,udp:4500")
    private lateinit var model: MainVModel

    @Before
    fun setUp() {
        Host.initApp()
        ConnectionNotificationBuilder.iconResId = R.drawable.ic_notification_logo
        VpnInitializer.setNotificationFactory(ConnectionNotificationBuilder())
        VpnInitializer.initialize(RuntimeEnvironment.getApplication())
        Host.bindServices()
        val helper = VpnHelper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        Host.run()
        model = MainVModel()
        runBlocking {
            model.initVpnCore(helper)
            model.setPreConnectData(server)
        }
    }

    @After
    fun tearDown() = Host.endProcess()

    private fun connect() {
        // startConnect runs inside runBlocking on its own thread, so the test thread stays free to
        // wait in Host.waitFor. Success is judged only by the global state becoming CONNECTED, not
        // by startConnect returning.
        Thread { runBlocking { model.startConnect() } }.start()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }
    }

    private fun disconnect() {
        // The !! throws if the static vpnManager is still null.
        runBlocking { MainVModel.vpnManager!!.stop() }
        Host.waitFor { VpnStatusManager.getInstance().state.isIdle }
    }

    @Test
    fun autoModeFailsOverToTheNextConnectMode() {
        MainVModel.protocolMode = 0
        // The first mode has no config the OpenVPN branch can use, so it gets no server and fails.
        ConfigManager.connectProfile = listOf(
            ConnectMode(listOf(ConnectConfig(0, 10, 3)), 1),
            ConnectMode(listOf(ConnectConfig(500, 10, 2)), 2)
        )
        connect()
        // failCount 1 is the first mode's failed attempt. lastConnectMode 2 is the mode value of
        // the second ConnectMode, and a tunnel in VpnStateService shows that IKEv2 carried the
        // connection.
        assertEquals(1, model.failCount)
        assertEquals(2, model.lastConnectMode)
        assertTrue(Host.service(VpnStateService::class.java).tunnel != null)
        // The IKEv2 attempt that connected is uploaded with its port and result.
        Host.waitFor { Host.backend.uploads.any { it.first == "/s/useserver" && "\"port\":500,\"status\":0" in "${it.second}" } }
        disconnect()
    }

    @Test
    fun aChosenProtocolUsesOnlyItsPorts() {
        // With mode 2 the tunnel is read from OpenVPNService, and the profile's only connection
        // must use 443, the tcp entry of oports, not udp 1194.
        MainVModel.protocolMode = 2
        connect()
        val tunnelOf = Host.service(OpenVPNService::class.java).tunnel!!
        assertEquals(listOf("10.8.0.2/24"), tunnelOf.addresses)
        assertEquals("443", lastServerPort())
        disconnect()
    }

    private fun lastServerPort(): String {
        // ProfileManager keeps its profiles in a private field, so the map is read by reflection.
        // The last value counts as the newest profile only if the map keeps insertion order, and
        // single() throws unless the profile has exactly one connection.
        val profile = com.module.openvpn.core.ProfileManager.getInstance(RuntimeEnvironment.getApplication())
        return profile.javaClass.getDeclaredField("profiles").apply { isAccessible = true }
            .get(profile).let { (it as Map<*, *>).values.last() as vendor.vpn.openvpn.OpenVpnProfile }
            .connections.single().serverPort
    }
}
