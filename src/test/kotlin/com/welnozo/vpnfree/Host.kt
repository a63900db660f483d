package com.welnozo.vpnfree

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import com.module.ikev2.logic.VpnStateService
import com.module.openvpn.core.OpenVPNService
import com.module.vpncore.VpnStatusService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/**
 * The device's part under Robolectric: the app's services are created for real, their binders handed to
 * bindService, and started intents delivered to onStartCommand.
 */
object Host {
    private val services = HashMap<Class<*>, Service>()
    private val bindIntents = ArrayList<Intent>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(type: Class<T>): T = services.getOrPut(type) { Robolectric.setupService(type) } as T

    /** Ends the services of an earlier run, as a new process would, takes the VPN consent as given, and registers the binders of the VPN core's and the engines' services, as the device binds them. */
    fun bindServices() {
        services.values.forEach { it.onDestroy() }
        services.clear()
        bindIntents.clear()
        ShadowVpnService.setPrepareResult(null)
        bind(VpnStatusService::class.java, null)
        bind(OpenVPNService::class.java, OpenVPNService.START_SERVICE)
        bind(VpnStateService::class.java, null)
    }

    private fun bind(type: Class<out Service>, action: String?) {
        val binder = service(type).onBind(Intent(app, type).setAction(action))!!
        val intent = Intent(app, type).setAction(action)
        bindIntents.add(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type), binder)
    }

    /**
     * Runs the main looper, delivering every started service intent, until nothing is left to do. Robolectric
     * lists the intents of bindService among the started ones; those are left out.
     */
    fun run() {
        repeat(20) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedService ?: return
            if (bindIntents.any { it.filterEquals(intent) }) return@repeat
            val type = Class.forName(intent.component!!.className)
            @Suppress("UNCHECKED_CAST")
            service(type as Class<Service>).onStartCommand(intent, 0, 1)
        }
    }
}
