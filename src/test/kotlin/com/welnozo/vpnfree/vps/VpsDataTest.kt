/*
 * Tests VpsManager's server list and checkCredentials against Host's backend. The state carried
 * between calls lives in the app's shared preferences and the cache file vp_file.txt. The first
 * test builds the list from an empty cache, then asks again with the backend down: first with the
 * good cache, then with a corrupt one. The second checks that credentials are fetched only when
 * the asked version is newer than the stored one. The third makes every answer fail and checks
 * what the code falls back to.
 */
package com.welnozo.vpnfree.vps

import android.app.Application
import ads.facebook.interstitial.AdFactoryImpl
import app.util.AppContext
import com.welnozo.vpnfree.Host
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VpsDataTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.initApp()
    }

    @After
    fun tearDown() = Host.endProcess()

    /**
     * Every top-level node is cast to VpsFirstNode, so a node of any other type fails the test
     * with a ClassCastException.
     */
    private fun countries() = VpsManager.vpsNodeData.map { (it as VpsFirstNode).country }

    @Test
    fun vpsListIsBuiltCachedAndReadBackWhenTheBackendIsDown() = runBlocking {
        app.deleteFile("vp_file.txt")
        VpsManager.requestVps()
        assertEquals(listOf("US", "DE", "JP"), countries())
        // Each first node's second list holds VpsSecondNode entries named through their
        // baseServer. The names are compared as a set, so their order does not matter.
        val us = (VpsManager.vpsNodeData[0] as VpsFirstNode).second.map { (it as VpsSecondNode).baseServer.alisa_name }
        assertEquals(setOf("US-1", "US-2"), us.toSet())
        assertTrue(app.getFileStreamPath("vp_file.txt").exists())
        val upload = Host.backend.uploads.last { it.first == "/s/servers" }.second
        assertEquals(4, upload.getAsJsonArray("serversStatus").size())
        assertEquals("vpnuser", AppContext.sharedPreferences.getString("CERT_USERNAME", ""))

        // The in-memory list is emptied so the next request cannot reuse it. With the backend
        // down, the same three countries can only come from vp_file.txt.
        VpsManager.vpsNodeData = mutableListOf()
        Host.withBackendDown { runBlocking { VpsManager.requestVps() } }
        assertEquals(listOf("US", "DE", "JP"), countries())

        // Mode 0 is Context.MODE_PRIVATE, which overwrites the cache with text that is not a valid
        // cache. With no backend either, the only check is that loadingLiveData ends false after
        // Host.run.
        app.openFileOutput("vp_file.txt", 0).use { it.write("not a cache".toByteArray()) }
        Host.withBackendDown { runBlocking { VpsManager.requestVps() } }
        Host.run()
        assertEquals(false, VpsManager.loadingLiveData.value)
    }

    @Test
    fun credentialsAreFetchedOnlyForANewerVersion() = runBlocking {
        val prefs = AppContext.sharedPreferences
        prefs.edit().putInt("CERT_VER", 0).putString("CERT_USERNAME", "").commit()
        checkCredentials(Host.backend.baseUrl + "cert", 3)
        assertEquals("vpnuser", prefs.getString("CERT_USERNAME", ""))
        assertEquals(3, prefs.getInt("CERT_VER", 0))
        assertTrue(prefs.getString("CERT_OPEN_PROFILE", "")!!.contains("remote 127.0.0.1 1194"))

        // The second call asks for version 3 again, which is not newer, so the hand-set "kept"
        // name must survive.
        prefs.edit().putString("CERT_USERNAME", "kept").commit()
        checkCredentials(Host.backend.baseUrl + "cert", 3)
        assertEquals("kept", prefs.getString("CERT_USERNAME", ""))
    }

    @Test
    fun answersWithAStatusOtherThan1TakeTheFailureBranches() = runBlocking {
        val prefs = AppContext.sharedPreferences
        ConfigManager.requestConfig()
        VpsManager.requestVps()
        val pools = AdFactoryImpl.adPools
        // Stored version 2 is below the asked 3, so a fetch is attempted. Because it fails,
        // version 2 stays while the name changes from "kept".
        prefs.edit().putInt("CERT_VER", 2).putString("CERT_USERNAME", "kept").commit()
        // answer makes the backend reply with status 0 instead of its data. finally clears it even
        // when a request throws, so later tests get real data.
        Host.backend.answer = """{"status":0,"message":"server busy"}"""
        try {
            ConfigManager.requestConfig()
            VpsManager.vpsNodeData = mutableListOf()
            VpsManager.requestVps()
            checkCredentials(Host.backend.baseUrl + "cert", 3)
        } finally {
            Host.backend.answer = null
        }
        // The failures fall back to the bundled config and credentials.
        assertNotSame(pools, AdFactoryImpl.adPools)
        assertEquals(pools!!.keys, AdFactoryImpl.adPools!!.keys)
        assertEquals(listOf("US", "DE", "JP"), countries())
        assertEquals("vpnuser", prefs.getString("CERT_USERNAME", ""))
        assertEquals(2, prefs.getInt("CERT_VER", 0))
    }
}
