/*
 * Reports the result of the latest connection attempts to the server API. Each profile in
 * VpnStatusManager becomes a StatusInfo carrying its port, a protocol code, its duration and a 0/1
 * outcome. All of them are wrapped, together with the mode, the entity's ping and a title, into a
 * single ServerInfoBean. API failures are logged, and exceptions from the call are caught and
 * printed, so the caller never sees them.
 */
package com.welnozo.vpnfree.ui.vm

import com.module.openvpn.core.toServerInfoJson
import com.module.vpncore.VpnStatusManager
import com.welnozo.api.ServerApiHolder
import com.welnozo.api.ServerInfoBean
import com.welnozo.api.StatusInfo
import com.welnozo.base.Result
import app.log.Logger

class UploadStatusTask(private val viewModel: MainVModel) {

    suspend fun run() {
        val serverInfoList = mutableListOf<StatusInfo>()
        //上报服务器连接状态
        val profiles = VpnStatusManager.getInstance().profiles
        var currentTitle = ""
        profiles.forEach { profile ->
            Logger.log("server:${profile.title}\n port:${profile.subtitle}\n useUdp:${profile.isEnabled}\n time:${profile.duration}\n success:${profile.isSecure}")
            // In mode 0 (strategy groups), a last mode other than 1 reports 3, and OpenVPN entries
            // report 1 when isEnabled is true and 2 otherwise; pinned modes 1 and 2 report
            // themselves, and any other mode reports 3.
            val connectType = when (MainVModel.protocolMode) {
                0 -> {
                    if (viewModel.lastConnectMode != 1) 3
                    else {
                        if (profile.isEnabled) 1 else 2
                    }
                }

                1 -> 1
                2 -> 2
                else -> 3
            }
            val serverInfo = StatusInfo(
                profile.subtitle.toInt(),
                connectType,
                profile.duration,
                if (profile.isSecure) 0 else 1
            )
            serverInfoList.add(serverInfo)
            // Overwritten on each pass, so the bean carries only the last profile's title.
            currentTitle = profile.title

        }
        // Modes 0 to 2 pass through unchanged, and every other value collapses to 3.
        val vpnType = when (MainVModel.protocolMode) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 3
        }
        // The ping is truncated to an Int, and 1000 is used when connectEntity or its ping is
        // null.
        val serverStatusCode = viewModel.connectEntity?.ping?.toInt() ?: 1000
        val serverInfo = ServerInfoBean(vpnType, serverStatusCode, currentTitle, serverInfoList)
        try {
            when (val result = ServerApiHolder.getServerApi().useServer(toServerInfoJson(serverInfo))) {
                is Result.Success -> {
                    Logger.log("上报服务器状态成功")
                }

                is Result.Failure -> {
                    Logger.log("上报服务器状态失败,code：${result.errorCode}, msg: ${result.errorMsg}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
