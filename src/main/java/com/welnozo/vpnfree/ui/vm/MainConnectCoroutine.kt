/*
 * Picks the next strategy group from ConfigManager.connectProfile, using the view model's
 * failCount as the index, and switches the VPN backend when that group's mode differs from the one
 * last applied. It then turns each of the group's configs into a ServerConfig for the selected
 * host and hands the list to vpnManager before reconnecting on the main thread. failCount is only
 * read here, so it alone decides which group this attempt uses. Once failCount reaches the number
 * of groups, the view model is disconnected and CONNECT_FAIL is posted instead.
 */
package com.welnozo.vpnfree.ui.vm

import com.module.vpncore.VpnType
import com.module.vpncore.api.VpnBackend.VpnState
import com.module.vpncore.model.ServerConfig
import com.welnozo.vpnfree.vps.ConfigManager
import com.welnozo.vpnfree.vps.ConnectStateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger
import kotlin.random.Random

class MainConnectCoroutine(private val viewModel:MainVModel) {

    suspend fun run() {
        val connectManager = ConfigManager
        val connectProfile = connectManager.connectProfile
        Logger.log("connectProfile: $connectProfile")

        // Example: with three groups, failCount 0, 1 and 2 pick them in order, and failCount 3
        // takes the failure branch; an empty profile list fails on the first call.
        if (viewModel.failCount < connectProfile.size) {
            //获取此次连接的策略组
            val targetProfile = connectProfile[viewModel.failCount]
            val connectType = targetProfile.mode

            //策略组协议变化时切换vpn类型
            if (viewModel.lastConnectMode != connectType) {
                // lastConnectMode holds the mode last applied, so the switch runs only when the
                // mode changes. Modes other than 1 and 2 still update lastConnectMode without
                // switching.
                if (connectType == 1) {
                    // selectVpn takes the enum's name string, not the enum value itself.
                    MainVModel.vpnManager?.selectVpn(VpnType.OpenVPN.name)
                    Logger.log("切换为open vpn")
                } else if (connectType == 2) {
                    MainVModel.vpnManager?.selectVpn(VpnType.IKEV2.name)
                    Logger.log("切换为ikev2 vpn")
                }
                viewModel.lastConnectMode = connectType
            }

            //用于存储此次连接所有的连接策略
            val serverConnections = mutableListOf<ServerConfig>()
            //每种协议根据策略组配置生成一套自己的策略
            if (connectType == 1) {//open vpn
                val connectionList = targetProfile.configs
                for (connection in connectionList) {
                    Logger.log("连接策略：$connection")
                    when (connection.type) {
                        // connection.type 2 builds a UDP entry and 1 a TCP entry; any other type
                        // adds nothing, so the resulting list can be shorter than configs, or
                        // empty.
                        2 -> {
                            //udp
                            val ports = if (viewModel.connectEntity?.udpPorts.isNullOrEmpty()) arrayListOf("110", "800") else viewModel.connectEntity?.udpPorts!!
                            val serverConfig =
                                if (connection.port == 0 || !ports.contains(connection.port.toString())) {
                                    val port = ports[Random.nextInt(ports.size)]
                                    // The UDP and IKEv2 branches pass true as the fourth argument,
                                    // and TCP passes false; alias and host are null when
                                    // connectEntity is null.
                                    ServerConfig(viewModel.connectEntity?.alias, viewModel.connectEntity?.host, port, true, connection.timeout)
                                } else {
                                    ServerConfig(viewModel.connectEntity?.alias, viewModel.connectEntity?.host, connection.port.toString(), true, connection.timeout)
                                }
                            serverConnections.add(serverConfig)
                        }

                        1 -> {
                            //tcp
                            val ports = if (viewModel.connectEntity?.tcpPorts.isNullOrEmpty()) arrayListOf("443") else viewModel.connectEntity?.tcpPorts!!
                            val serverConfig =
                                if (connection.port == 0 || !ports.contains(connection.port.toString())) {
                                    val port = ports[Random.nextInt(ports.size)]
                                    ServerConfig(viewModel.connectEntity?.alias, viewModel.connectEntity?.host, port, false, connection.timeout)
                                } else {
                                    ServerConfig(viewModel.connectEntity?.alias, viewModel.connectEntity?.host, connection.port.toString(), false, connection.timeout)
                                }
                            serverConnections.add(serverConfig)
                        }
                    }
                }
            } else if (connectType == 2) {//ikev2
                val connectionList = targetProfile.configs
                for (connection in connectionList) {
                    // connection.type is not checked for IKEv2, so every config yields exactly one
                    // entry; the fallback ports are 4500 and 500.
                    val ports = if (viewModel.connectEntity?.ikevPorts.isNullOrEmpty()) arrayListOf("4500", "500") else viewModel.connectEntity?.ikevPorts!!
                    val serverConfig =
                        if (connection.port == 0 || !ports.contains(connection.port.toString())) {
                            val port = ports[Random.nextInt(ports.size)]
                            ServerConfig(viewModel.connectEntity?.alias, viewModel.connectEntity?.host, port, true, connection.timeout)
                        } else {
                            ServerConfig(viewModel.connectEntity?.alias, viewModel.connectEntity?.host, connection.port.toString(), true, connection.timeout)
                        }
                    serverConnections.add(serverConfig)
                }
            }
            Logger.log("connections: $serverConnections")

            // Servers are set before reconnect so that the reconnect uses this attempt's list.
            MainVModel.vpnManager?.setServers(serverConnections)
            // Only reconnect is moved to the main dispatcher; building the list runs in the
            // caller's context.
            withContext(Dispatchers.Main) {
                MainVModel.vpnManager?.reconnect()
            }
            return
        } else {
            // The view model is disconnected before failure is reported. postValue lets observers
            // receive CONNECT_FAIL on the main thread whatever thread this runs on.
            viewModel.disConnect()
            //连接结束，但没有成功
            ConnectStateHolder.statusLiveData.postValue(VpnState.CONNECT_FAIL)
        }
    }
}
