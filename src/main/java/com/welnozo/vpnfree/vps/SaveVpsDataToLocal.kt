/*
 * Turns VpsManager.serverData into JSON, encrypts it and writes it on the IO dispatcher to the
 * private file vp_file.txt, which MODE_PRIVATE replaces.
 */
package com.welnozo.vpnfree.vps

import android.content.Context
import app.base.json.GsonHolder
import app.crypto.Encryption
import app.log.Logger
import app.util.AppContext
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveVpsDataToLocal() = withContext(Dispatchers.IO) {
    val serverData = VpsManager.serverData
    val gson = GsonHolder.gson
    val json = gson.toJson(serverData)
    val fileName = "vp_file.txt"
    val encryptString =
        Encryption.encrypt(json.toByteArray())

    // If the file cannot be opened, the trace is printed and null skips the write, so nothing is
    // saved.
    val openFileOutput = kotlin.run {
        try {
            AppContext.context.openFileOutput(fileName, Context.MODE_PRIVATE)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }
    openFileOutput?.use { fos ->
        fos.write(encryptString)
        fos.flush()
        Logger.log("缓存vps列表到本地成功")
    }
}
