/*
 * Builds a connection list for the protocol pinned in MainVModel.protocolMode instead of walking
 * strategy groups. Mode 3 selects the IKEv2 backend and any other value selects OpenVPN. Port
 * lists follow the mode: 1 uses UDP ports, 2 uses TCP ports, and anything else uses IKEv2 ports.
 * Up to two distinct ports are drawn from the host's list, then passed to vpnManager before a
 * reconnect on the main thread.
 */
package com.welnozo.vpnfree.ui.vm

import com.module.vpncore.VpnType
import com.module.vpncore.model.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger
import kotlin.random.Random

class ProtocolConnectCoroutine(private val viewModel: MainVModel) {

    suspend fun run() {
        Logger.log("单独指定的连接协议：${MainVModel.protocolMode}")
        //协议变化时切换vpn类型
        if (viewModel.lastConnectMode != MainVModel.protocolMode) {
            if (MainVModel.protocolMode == 3) {
                MainVModel.vpnManager?.selectVpn(VpnType.IKEV2.name)
            } else {
                MainVModel.vpnManager?.selectVpn(VpnType.OpenVPN.name)
            }
            viewModel.lastConnectMode = MainVModel.protocolMode
        }

        //从ip列表中筛取指定类型的端口
        val ips = arrayListOf<String>()
        // toMutableList returns a new list, so the remove below never alters the entity's port
        // list.
        val connectPorts = when (MainVModel.protocolMode) {
            1 -> {
                //udp
                if (viewModel.connectEntity?.udpPorts.isNullOrEmpty()) arrayListOf("110", "800") else viewModel.connectEntity?.udpPorts!!
            }

            2 -> {
                //tcp
                if (viewModel.connectEntity?.tcpPorts.isNullOrEmpty()) arrayListOf("443") else viewModel.connectEntity?.tcpPorts!!
            }

            else -> {
                //ikev
                if (viewModel.connectEntity?.ikevPorts.isNullOrEmpty()) arrayListOf("4500", "500") else viewModel.connectEntity?.ikevPorts!!
            }
        }.toMutableList()
        // With two or more ports, one is drawn at random; UDP and TCP then remove it and draw a
        // second, so [110, 800] yields both ports in random order, while IKEv2 keeps only one. A
        // single-port list is used as it is.
        if (connectPorts.size > 1) {
            val port = connectPorts[Random.nextInt(connectPorts.size)]
            ips.add(port)
            //udp和tcp再取一个不同的端口
            if (MainVModel.protocolMode == 1 || MainVModel.protocolMode == 2) {
                connectPorts.remove(port)
                ips.add(connectPorts[Random.nextInt(connectPorts.size)])
            }
        } else {
            ips.addAll(connectPorts)
        }
        val serverConnections = mutableListOf<ServerConfig>()
        for (ip in ips) {
            // The fourth argument is true only in mode 1, and no timeout is passed here, unlike in
            // strategy-group connects.
            serverConnections.add(
                ServerConfig(
                    viewModel.connectEntity?.alias,
                    viewModel.connectEntity?.host,
                    ip,
                    MainVModel.protocolMode == 1
                )
            )
        }
        Logger.log("单独指定的连接协议，connections：$serverConnections")
        MainVModel.vpnManager?.setServers(serverConnections)
        withContext(Dispatchers.Main) {
            MainVModel.vpnManager?.reconnect()
        }
    }
}
