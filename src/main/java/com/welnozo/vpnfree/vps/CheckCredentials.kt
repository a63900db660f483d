/*
 * Stores new VPN credentials in shared preferences when the saved certificate version is older
 * than certVersion. A failed request falls back to useLocalCredentials, and a successful one first
 * records the new version.
 */
package com.welnozo.vpnfree.vps

import com.google.gson.JsonObject
import com.welnozo.api.CredentialsApiProvider
import com.welnozo.base.Result
import app.util.AppContext
import app.log.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun checkCredentials(url: String, certVersion: Int): Unit = coroutineScope {
    val sharedPreferences = AppContext.sharedPreferences
    val localCertVersion = sharedPreferences.getInt("CERT_VER", 0)
    // A saved CERT_VER (default 0) of 3 with certVersion 3 makes no request.
    if (localCertVersion >= certVersion) {
        return@coroutineScope
    }
    Logger.log("证书版本号过低，需要请求新的证书内容")
    val data = kotlin.run {
        CredentialsApiProvider.credentialsApi.postCredentials(
            url,
            JsonObject().apply {
                addProperty("cert_ver", certVersion)
            }
        ).let {
            when (it) {
                is Result.Failure -> {
                    Logger.log("请求证书内容失败")
                    return@let async { useLocalCredentials() }.await()
                }
                is Result.Success -> {
                    Logger.log("请求证书内容成功")
                    // Only success raises CERT_VER, so after a failure the next call requests
                    // again.
                    AppContext.sharedPreferences.edit().putInt("CERT_VER", certVersion).apply()
                    return@let it.data!!
                }
            }
        }
    }

    // A null result writes nothing, so the previously stored credentials stay.
    data?.let {
        AppContext.sharedPreferences.edit()
            .putString("CERT_OPEN_PROFILE", it.ovpn)
            .putString("CERT_USERNAME", it.username)
            .putString("CERT_PASSWORD", it.password)
            .putString("CERT_REMOTE_ID", it.remoteId)
            .putString("CERT_STRONGSWAN", it.strongswan)
            .apply()
    }
}
