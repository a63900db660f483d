/*
 * Drives the VPN core end to end under Robolectric. setUp installs the notification factory,
 * initializes the core and has Host register the services' binders, and tearDown ends them as a
 * process end would. The tests connect and stop OpenVPN and IKEv2 and check that a stop issued
 * right after a start wins. They also cover detaching backends twice, failing with no servers, the
 * registry's default and unknown names, and how AppFilter picks disallowed or allowed apps.
 */
package com.module.vpncore

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.module.vpncore.api.VpnBackend.VpnState
import com.module.vpncore.ikev2.Ikev2Credentials
import com.module.vpncore.ikev2.Ikev2VpnConnection
import com.module.vpncore.model.ServerConfig
import com.module.vpncore.openvpn.OpenVpnConnection
import com.module.vpncore.openvpn.ProfileParser
import com.module.vpncore.util.AppPackageRegistry
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.service.notification.ConnectionNotificationBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vendor.vpn.TunnelBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VpnCoreTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The icon and factory are set before initialize, so the core's notifications are built
        // with them.
        ConnectionNotificationBuilder.iconResId = R.drawable.ic_notification_logo
        VpnInitializer.setNotificationFactory(ConnectionNotificationBuilder())
        VpnInitializer.initialize(app)
        Host.bindServices()
    }

    @After
    fun tearDown() = Host.endProcess()

    /**
     * The helper needs a set-up FragmentActivity; Host.run then delivers any service starts that
     * creating it queued.
     */
    private fun helper(): VpnHelper {
        val helper = VpnHelper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        Host.run()
        return helper
    }

    private fun notificationTitle(): String {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Reads the title of the notification held under id 876; the !! makes the test fail when
        // no such notification was posted.
        return shadowOf(manager).getNotification(876).extras.getString("android.title")!!
    }

    @Test
    fun openVpnConnectsAndStops() {
        val helper = helper()
        assertTrue(helper.selectVpn(VpnType.OpenVPN.label))
        ProfileParser.parseProfile("client\ndev tun\nproto udp\nremote 127.0.0.1 1194\n<ca>\nCERT\n</ca>\n")
        helper.setServers(listOf(ServerConfig("US", "127.0.0.1", "1194", true)))
        helper.reconnect()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }
        assertTrue(notificationTitle().endsWith("Connected"))

        helper.stop()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.NOT_CONNECTED }
    }

    @Test
    fun ikev2ConnectsAndStops() {
        val helper = helper()
        assertTrue(helper.selectVpn(VpnType.IKEV2.label))
        Ikev2Credentials.username = "user"
        Ikev2Credentials.password = "secret"
        helper.setServers(listOf(ServerConfig("DE", "127.0.0.1", "500", true)))
        helper.reconnect()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }

        helper.stop()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.NOT_CONNECTED }
    }

    @Test
    fun aStopBeforeTheIkev2EngineIsBoundOutlastsTheStartBeforeIt() {
        val helper = helper()
        helper.selectVpn(VpnType.IKEV2.label)
        Ikev2Credentials.username = "user"
        Ikev2Credentials.password = "secret"
        helper.setServers(listOf(ServerConfig("DE", "127.0.0.1", "500", true)))
        helper.reconnect()
        helper.stop()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.NOT_CONNECTED }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(VpnState.NOT_CONNECTED, VpnStatusManager.getInstance().state)
    }

    @Test
    fun backendsDetachedTwiceStayQuiet() {
        val service = Host.service(VpnStatusService::class.java)
        listOf(OpenVpnConnection(), Ikev2VpnConnection()).forEach {
            it.attachService(service)
            it.detachService()
            it.detachService()
        }
    }

    @Test
    fun noServersFails() {
        val helper = helper()
        helper.selectVpn(VpnType.OpenVPN.label)
        ProfileParser.parseProfile("client\n")
        helper.setServers(emptyList())
        helper.reconnect()
        Host.run()
        assertEquals(VpnState.CONNECT_FAIL, VpnStatusManager.getInstance().state)
        assertEquals("Connection failed", shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(876).extras.getString("android.text"))
    }

    @Test
    fun registryDefaultsToFirstFactoryAndRejectsUnknownNames() {
        assertTrue(VpnRegistry.createDefaultVpn() is com.module.vpncore.openvpn.OpenVpnConnection)
        val thrown = runCatching { VpnRegistry.createVpn("wireguard") }.exceptionOrNull()
        assertTrue(thrown is NoSuchElementException)
    }

    @Test
    fun appFilterChoosesDisallowedOrAllowedApps() {
        listOf("com.filtered", "com.black", "com.allowed", "com.other").forEach {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
        }
        // The registry is filled once a process; the app under test may have filled it already.
        AppPackageRegistry::class.java.getDeclaredField("initialized").apply { isAccessible = true }.set(null, false)
        // initialize runs only once per process, hence the reflective reset of initialized just
        // above.
        AppPackageRegistry.initialize { listOf("com.filtered") }
        val prefs = app.getSharedPreferences("app_filter", Context.MODE_PRIVATE)
        prefs.edit().putStringSet("app_black_list", setOf("com.black")).commit()

        val service = Host.service(com.module.openvpn.core.OpenVPNService::class.java)
        val disallowing = TunnelBuilder(service)
        AppFilter(app.packageName).applyAppFilter(app, disallowing)
        assertEquals(setOf("com.filtered", "com.black"), disallowing.disallowedApplications)

        // Once allow_apps is set, the builder allows the app's own package plus com.allowed.
        // com.filtered stays out even though it is listed, and com.other is left out too.
        prefs.edit().putStringSet("allow_apps", setOf("com.allowed", "com.filtered")).commit()
        val allowing = TunnelBuilder(service)
        AppFilter(app.packageName).applyAppFilter(app, allowing)
        assertEquals(setOf(app.packageName, "com.allowed"), allowing.allowedApplications)
    }
}
