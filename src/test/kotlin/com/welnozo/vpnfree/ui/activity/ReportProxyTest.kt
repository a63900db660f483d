/*
 * Checks the report screen shown after a connect and the choice of apps routed through the VPN.
 * connect() clicks the VPN button, waits for the connected state, for ReportActivity to be queued
 * and for the timer to pass one second, then launches the queued report screen. The proxy test
 * saves a choice among installed apps, then connects from a fresh main screen and checks which
 * apps the tunnel admits.
 */
package com.welnozo.vpnfree.ui.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.appcompat.widget.AppCompatCheckBox
import com.module.openvpn.core.OpenVPNService
import com.module.vpncore.VpnStatusManager
import com.module.vpncore.api.VpnBackend.VpnState
import app.util.AppContext
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.MainVModel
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
class ReportProxyTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        main = Host.launchMainReady()
    }

    @After
    fun tearDown() = Host.endProcess()

    private fun connect(): ReportActivity {
        main.binding.mainLayout.vpnImage.performClick()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }
        // Peeks rather than takes, so the queued report intent is still there for Host.launchNext
        // below.
        Host.waitFor(20_000) { shadowOf(app).peekNextStartedActivity()?.component?.className == ReportActivity::class.java.name }
        // As strings, "00:00:01" and later pass while "" for a null status fails, so the report
        // shows at least one second of connection.
        Host.waitFor { (MainVModel.statusText.value ?: "") >= "00:00:01" }
        return Host.launchNext() as ReportActivity
    }

    @Test
    fun reportShowsTheConnectionAndRatingsGoToStoreOrEmail() {
        val report = connect()
        Host.run()
        val binding = report.binding
        assertEquals(main.viewModel.connectEntity!!.alias, binding.country.text.toString())
        assertTrue(binding.flag.drawable != null)
        // The connection has lasted under ten seconds, so its time starts with 00:00:0.
        assertTrue(binding.time.text.startsWith("00:00:0"))
        assertTrue(binding.dataDownload.text.endsWith("B"))
        assertTrue(binding.evaluateBar.visibility == android.view.View.VISIBLE)

        // Five stars opens the store page, hides the rating bar and sets SHOW_RATE_BAR to false.
        binding.ratingBar.setRating(5f)
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().contains("play.google.com"))
        assertEquals(android.view.View.GONE, binding.evaluateBar.visibility)
        assertFalse(AppContext.sharedPreferences.getBoolean("SHOW_RATE_BAR", true))

        // Sets the flag back so a new report screen shows the bar for the low-rating case.
        AppContext.sharedPreferences.edit().putBoolean("SHOW_RATE_BAR", true).commit()
        val again = Host.launch(ReportActivity::class.java)!!
        // Two stars opens a chooser instead of the store.
        again.binding.ratingBar.setRating(2f)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        assertEquals(android.view.View.GONE, again.binding.evaluateBar.visibility)
        // This third screen shows no bar although nothing reset the flag after the two-star
        // rating, so that rating turned it off too.
        val third = Host.launch(ReportActivity::class.java)!!
        assertEquals(android.view.View.GONE, third.binding.evaluateBar.visibility)
    }

    @Test
    fun proxyAppsAreChosenSavedAndAppliedOnTheNextStart() {
        // Installs two extra packages into the shadow package manager so the list has known
        // entries to pick from.
        listOf("com.example.mail", "com.example.maps").forEach { name ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; this.name = name }
            })
        }
        // With select-all off, the list is expected to start with nothing selected.
        AppContext.sharedPreferences.edit().putBoolean("PROXY_APPS_IS_SELECT_ALL", false).commit()
        val proxy = Host.launch(SelectProxyActivity::class.java)!!
        Host.waitFor { proxy.mAdapter.data.size >= 2 }
        Host.drawFrames(proxy)
        assertTrue(proxy.mAdapter.data.none { it.isSelected })
        val mail = proxy.mAdapter.data.indexOfFirst { it.info?.packageName == "com.example.mail" }
        // The holder exists because frames were drawn above; the test then waits for the selection
        // to show in the adapter data.
        proxy.binding.recycler.findViewHolderForAdapterPosition(mail)!!.itemView.performClick()
        Host.waitFor { proxy.mAdapter.data[mail].isSelected }
        Host.drawFrames(proxy)
        assertTrue((proxy.mAdapter.getViewByPosition(mail, R.id.checkBox) as AppCompatCheckBox).isChecked)

        // Pauses the proxy screen's controller, and the wait after it expects allow_apps to be
        // written to the app_filter preferences.
        Host.controllers.last().pause()
        Host.waitFor { app.getSharedPreferences("app_filter", 0).getStringSet("allow_apps", null) != null }
        Host.finishActivities()
        // Only the chosen mail app is stored.
        assertEquals(setOf("com.example.mail"), app.getSharedPreferences("app_filter", 0).getStringSet("allow_apps", null))

        main = Host.launch(MainActivity::class.java)!!
        Host.waitFor { main.viewModel.connectEntity != null }
        main.binding.mainLayout.vpnImage.performClick()
        Host.waitFor { VpnStatusManager.getInstance().state == VpnState.CONNECTED }
        // The tunnel is taken from the OpenVPN service if it has one, otherwise from the IKEv2
        // service.
        val tunnel = Host.service(OpenVPNService::class.java).tunnel
            ?: Host.service(com.module.ikev2.logic.VpnStateService::class.java).tunnel!!
        // The app's own package is admitted alongside the stored choice.
        assertEquals(setOf(app.packageName, "com.example.mail"), tunnel.allowedApplications)
    }
}
