/*
 * Reads the bundled "credentials" asset, decrypts it and parses it into CredentialsData, returning
 * null if the asset is missing or any step throws. Its log line marks it as the path used after a
 * credentials request fails.
 */
package com.welnozo.vpnfree.vps

import app.crypto.Encryption
import app.util.AppContext
import com.module.openvpn.core.fromJson
import com.welnozo.api.CredentialsData
import java.io.FileNotFoundException
import timber.log.Timber

suspend fun useLocalCredentials(): CredentialsData? {
    return try {
        val inputStream = try {
            // A missing asset leaves inputStream null, so the safe call below yields null.
            AppContext.base.assets.open("credentials")
        } catch (fileNotFoundException: FileNotFoundException) {
            fileNotFoundException.printStackTrace()
            null
        }
        // use closes the stream even when decryption or parsing throws, and the outer catch then
        // returns null.
        inputStream?.use {
            it.readBytes().let { bytes ->
                val resultStr = Encryption.decryptData(bytes).decodeToString()
                Timber.d("证书请求失败，使用本地的")
                fromJson(resultStr, CredentialsData::class.java)
            }
        }
    } catch (exception: Exception) {
        null
    }
}
