/*
 * Builds one JSON request that pairs device details with each server's host, ping and integer
 * load, and sends it through the server API's listServers call. Only success or failure is logged,
 * and the response is not used further.
 */
package com.welnozo.vpnfree.vps

import app.util.DeviceInfo
import com.google.gson.JsonObject
import com.module.openvpn.core.fromJson
import com.welnozo.api.BaseServer
import com.welnozo.api.ServerApiHolder
import com.welnozo.api.ServerStatus
import com.welnozo.base.Result
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * 上报各服务器的 ping 和负载
 */
suspend fun uploadTask(servers: List<BaseServer>) {
    val serversStatus: MutableList<ServerStatus> = mutableListOf()
    // The status list has one entry per server, in the same order; an empty server list sends an
    // empty serversStatus array.
    serversStatus.addAll(servers.map {
        ServerStatus(it.host, it.ping, it.load.toInt())
    })
    when (val result = ServerApiHolder.getServerApi().listServers(
        with(JSONObject()) {
            put("aid", DeviceInfo.androidId)
            put("bvpn", DeviceInfo.isVpnActive)
            put("country", DeviceInfo.country)
            put("lang", DeviceInfo.language)
            put("pkg", DeviceInfo.packageName)
            put("sdk", DeviceInfo.sdkVersion)
            put("ver", DeviceInfo.versionCode)
            // run returns its lambda's last value, so the filled array is what goes under
            // serversStatus.
            put("serversStatus", JSONArray().run {
                serversStatus.forEach {
                    put(JSONObject().apply {
                        put("serverIp", it.serverIp)
                        // pingTime is always sent as a float, whatever numeric type the status
                        // holds.
                        put("pingTime", it.pingTime.toFloat())
                        put("usage", it.usage)
                    })
                }
                this
            })
            // The org.json request is turned into a string and parsed again with Gson, so
            // listServers receives it as a Gson JsonObject.
            toString()
        }.let { fromJson<JsonObject>(it, JsonObject::class.java) }
    )) {
        is Result.Success -> {
            Timber.d("上报成功")
        }
        is Result.Failure -> {
            Timber.d("上报失败, error code: ${result.errorCode}, error msg: ${result.errorMsg}")
        }
    }
}
