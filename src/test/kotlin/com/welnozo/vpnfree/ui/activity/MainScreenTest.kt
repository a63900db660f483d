/*
 * Exercises the main screen of an app started by Host.launchMainReady: connecting over a chosen
 * protocol, the drawer entries, a forced update and a full connect and disconnect. Results are
 * read from the stub backend's recorded uploads, Robolectric's queue of started activities and the
 * VpnStatusManager singleton. Each test ends with Host.endProcess.
 */
package com.welnozo.vpnfree.ui.activity

import android.app.NotificationManager
import ads.base.BaseAdFactory
import ads.facebook.interstitial.AdFactoryImpl
import app.util.AppContext
import com.welnozo.api.Config as ConnectConfig
import com.welnozo.api.ConnectMode
import com.module.vpncore.VpnStatusManager
import com.module.vpncore.api.VpnBackend.VpnState
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.ConfigManager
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
        main = Host.launchMainReady()
    }

    @After
    fun tearDown() = Host.endProcess()

    private fun status() = main.binding.mainLayout.statusText.text.toString()

    /** The next status upload that reaches the backend after the first `seen` ones. */
    private fun nextStatusUpload(seen: Int): com.google.gson.JsonObject {
        // Counts only "/s/useserver" uploads and indexes from zero, so seen = 0 waits for the
        // first upload and returns it, while seen = 2 waits for a third.
        Host.waitFor { Host.backend.uploads.count { it.first == "/s/useserver" } > seen }
        return Host.backend.uploads.filter { it.first == "/s/useserver" }[seen].second.getAsJsonObject("currentServer")
    }

    @Test
    fun aChosenProtocolConnectsOverItAndEachAttemptIsUploaded() {
        // Uploads made before this test's connect, so the indexes used below skip them.
        val seen = Host.backend.uploads.count { it.first == "/s/useserver" }
        main.binding.mainLayout.protocolBar.tcpButton.performClick()
        // The TCP button sets the protocol mode to 2, and it stays so until the last line of this
        // test.
        assertEquals(2, MainVModel.protocolMode)
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }
        val tunnel = Host.service(com.module.openvpn.core.OpenVPNService::class.java).tunnel
        assertTrue(tunnel != null)
        val server = main.viewModel.connectEntity!!
        val connected = nextStatusUpload(seen)
        assertEquals(server.alias, connected.get("serverIp").asString)
        // single() throws unless the attempt lists exactly one port; status 0 marks this
        // successful attempt, against 1 for the failed one below.
        val entry = connected.getAsJsonArray("portsInfo").single().asJsonObject
        // A server with no TCP ports is expected to be tried on 443.
        val tcpPorts = server.tcpPorts ?: listOf("443")
        assertTrue(entry["port"].asString in tcpPorts)
        assertEquals(0, entry["status"].asInt)
        Thread.sleep(1100)
        main.binding.mainLayout.vpnImage.performClick()
        // Disconnecting goes through the confirm dialog, so the wait below only passes after the
        // confirm click.
        main.dialogC.binding.confirmImage.performClick()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.NOT_CONNECTED && status() == main.getString(R.string.not_connect) }

        // A server the engine cannot reach fails, and its attempt is uploaded as failed.
        main.viewModel.connectEntity = server.copy(host = "")
        Thread.sleep(1100)
        main.binding.mainLayout.vpnImage.performClick()
        // The failed attempt is the next upload after the successful one, at index seen + 1, and
        // still carries the server's alias and a TCP port.
        val failedUpload = nextStatusUpload(seen + 1)
        assertEquals(server.alias, failedUpload.get("serverIp").asString)
        val failed = failedUpload.getAsJsonArray("portsInfo").single().asJsonObject
        assertTrue(failed["port"].asString in tcpPorts)
        assertEquals(1, failed["status"].asInt)
        // protocolMode is held on MainVModel itself, not on this screen's view model, so it is set
        // back to 0 here.
        MainVModel.protocolMode = 0
    }

    @Test
    fun drawerItemsAndServerTipOpenTheirScreens() {
        val menu = main.binding.menuLayout
        main.binding.mainLayout.actionBar.menuImage.performClick()
        Host.drawFrames(main)
        assertTrue(main.binding.root.isDrawerOpen(android.view.Gravity.START))
        menu.tellFriends.performClick()
        // nextStartedActivity takes each intent off the queue, so every assertion sees the one
        // started by the click just before it.
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        menu.feedback.performClick()
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        menu.aboutUs.performClick()
        val about = Host.launchNext() as AboutUsActivity
        assertTrue(about.binding.verInfo.text.contains("1.0"))
        menu.privacy.performClick()
        assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        menu.closeMenu.performClick()
        main.binding.mainLayout.serverTip.root.performClick()
        assertEquals(VpsListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aForcedUpdateShowsItsDialogAndOkOpensTheStore() {
        // commit writes at once, so the update flags are stored before the fresh main screen is
        // launched below.
        AppContext.sharedPreferences.edit().putInt("NEED_UPDATE", 1).putBoolean("UPDATE_IS_FORCE", true)
            .putString("UPDATE_TITLE", "Please update now").commit()
        // The running screen is finished and a new one launched so the stored update flags are in
        // place when it starts.
        Host.finishActivities()
        main = Host.launch(MainActivity::class.java)!!
        Host.waitFor { main.updateDialog.isShowing }
        assertEquals("Please update now", main.updateDialog.binding.messageText.text.toString())
        main.updateDialog.binding.okButton.performClick()
        // OK opens the store listing with the app's own package id and dismisses the dialog.
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().contains("id=com.welnozo.vpnfree"))
        assertFalse(main.updateDialog.isShowing)
    }

    @Test
    fun connectShowsConnectedAndCountsTimeThenDisconnectAsksFirst() {
        // Auto mode, with a first connect mode that cannot connect, once this start's config is in (the
        // ad pools come a moment before the connect modes).
        Host.waitFor { AdFactoryImpl.adPools != null }
        Thread.sleep(100)
        // The failing mode goes in front of the configured ones, so the first attempt fails and a
        // later mode connects, which is why failCount ends at 1.
        ConfigManager.connectProfile = listOf(ConnectMode(listOf(ConnectConfig(0, 10, 3)), 1)) + ConfigManager.connectProfile
        // The connect ad is a native ad, shown full-screen.
        BaseAdFactory.fullScreenPool.add(Host.navAd("ad_connect"))
        // While connecting the status reads connecting and the TCP button is disabled; it is
        // enabled again once connected.
        main.binding.mainLayout.vpnImage.performClick()
        assertEquals(main.getString(R.string.connecting), status())
        assertFalse(main.binding.mainLayout.protocolBar.tcpButton.isEnabled)
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED && status() == main.getString(R.string.connected) }
        assertTrue(main.binding.mainLayout.protocolBar.tcpButton.isEnabled)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(876)
        assertTrue(notification.extras.getString("android.title")!!.endsWith(main.getString(R.string.vpn_connected)))
        assertEquals(1, main.viewModel.failCount)
        // The connect ad added to the full-screen pool opens as FullAdActivity, and skipping it
        // goes on to the report screen.
        val ad = Host.launchNext() as FullAdActivity
        ad.binding.container.findViewById<android.view.View>(R.id.skip).performClick()
        assertEquals(ReportActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Compared as strings, which for zero-padded times orders like the times: "00:00:03" >=
        // "00:00:02" holds, "00:00:01" does not, and a null status counts as "" and fails.
        Host.waitFor { (MainVModel.statusText.value ?: "") >= "00:00:02" }

        Thread.sleep(1100)
        main.binding.mainLayout.vpnImage.performClick()
        // A click while connected opens the confirm dialog instead of disconnecting at once.
        assertTrue(main.dialogC.isShowing)
        main.dialogC.binding.confirmImage.performClick()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.NOT_CONNECTED && status() == main.getString(R.string.not_connect) }
        // After the disconnect the retry count must come back to zero.
        Host.waitFor { MainVModel.retryCount == 0 }
    }
}
