/*
 * Fallback loader that reads the encrypted "config" asset, decrypts it and parses the JSON into
 * ConfigData, returning null on any failure instead of throwing.
 */
package com.welnozo.vpnfree.vps

import app.util.AppContext
import app.crypto.Encryption
import com.module.openvpn.core.fromJson
import com.welnozo.api.ConfigData
import app.log.Logger
import java.io.FileNotFoundException

/* 加载assets目录下config文件，配置更新失败时使用 */
internal object LocalConfigLoader {
    suspend fun load(): ConfigData? {
        var configData: ConfigData? = null
        try {
            // A missing asset is logged and yields null; other exceptions, such as decryption or
            // parse errors, reach the outer catch and also return null, unlogged.
            val assetsInput = try {
                AppContext.base.assets.open("config")
            } catch (e: FileNotFoundException) {
                Logger.error(e)
                null
            } ?: return null
            assetsInput.use {
                val data = it.readBytes()
                val jsonStr = String(Encryption.decryptData(data))
                Logger.log("网络请求失败，使用本地默认配置: $jsonStr")
                configData = fromJson(jsonStr, ConfigData::class.java)
            }
        } catch (e: Exception) {
            return null
        }
        return configData
    }
}
