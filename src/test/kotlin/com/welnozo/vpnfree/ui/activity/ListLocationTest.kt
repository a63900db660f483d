/*
 * Drives the server list and the IP location screens against the stub backend, each test starting
 * from a running MainActivity. setUp prepares the device, launches the main screen and waits until
 * both the server list and the selected server are set; tearDown ends the process so the next test
 * starts over. One test expands a country group and picks a server from it, the other reads the IP
 * details and refreshes them.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.freevps.FreeVpsListFragment
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.VpsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ListLocationTest {
    @Before
    fun setUp() {
        Host.prepareDevice()
        Host.launch(MainActivity::class.java)
        Host.waitFor(20_000) { VpsManager.vpsListLiveData.value != null && MainVModel.serverLiveData.value != null }
    }

    @After
    fun tearDown() = Host.endProcess()

    @Test
    fun serverListGroupsByCountryAndPicksAServer() {
        val list = Host.launch(VpsListActivity::class.java)!!
        Host.waitFor { list.supportFragmentManager.fragments.firstOrNull { it is FreeVpsListFragment }?.view != null }
        val fragment = list.supportFragmentManager.fragments.first { it is FreeVpsListFragment } as FreeVpsListFragment
        Host.drawFrames(list)
        val adapter = fragment.vpsAdapter
        // Group rows are the VpsFirstNode entries, expected in the order US, DE, JP; the server
        // rows between them are filtered out.
        assertEquals(listOf("US", "DE", "JP"), adapter.data.filterIsInstance<VpsFirstNode>().map { it.country })
        assertTrue(fragment.binding.fastLayout.timeDelayValue.text.contains("ms"))

        val recycler = fragment.binding.recyclerView
        val germany = adapter.data.indexOfFirst { it is VpsFirstNode && it.country == "DE" }
        // Scrolls first and then draws frames so the RecyclerView has bound a holder at that
        // position; otherwise findViewHolderForAdapterPosition gives null and the !! throws.
        fun row(position: Int): android.view.View {
            recycler.scrollToPosition(position)
            Host.drawFrames(list)
            return recycler.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Clicking the DE group expands it, which puts its first server right after it, at germany
        // + 1.
        row(germany).performClick()
        Host.drawFrames(list)
        val server = adapter.data[germany + 1] as VpsSecondNode
        assertEquals("DE-1", server.baseServer.alisa_name)
        row(germany + 1).performClick()
        // Choosing a server both sets the shared selected server and finishes the list screen, so
        // the wait needs both.
        Host.waitFor { MainVModel.serverLiveData.value?.alisa_name == "DE-1" && list.isFinishing }
    }

    @Test
    fun locationShowsTheIpInfoAndRefreshes() {
        val location = Host.launch(LocationActivity::class.java)!!
        Host.waitFor { location.binding.locationInfoBar.countryValue.text.toString() == "US" }
        assertEquals("127.0.0.1", location.binding.topActionBar.ipText.text.toString())
        assertEquals("Loopback", location.binding.locationInfoBar.cityValue.text.toString())
        location.binding.topActionBar.refreshImage.performClick()
        Host.run()
        // The refresh may already be done within Host.run, so right after the click either the
        // loading animation shows or the button is enabled again.
        assertTrue(location.binding.loadingAnim.visibility == android.view.View.VISIBLE || location.binding.topActionBar.refreshImage.isEnabled)
        Host.waitFor { location.binding.topActionBar.refreshImage.isEnabled }
    }
}
