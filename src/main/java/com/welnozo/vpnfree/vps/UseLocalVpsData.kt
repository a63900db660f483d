/*
 * Loads the bundled encrypted "local_vps" asset into VpsManager.serverData and reports the outcome
 * through VpsManager's two LiveData flags. On success, cacheLoadedLiveData is posted true and
 * dealSuccessVpsData carries on. On a missing asset or a parse error, both flags are posted false.
 * Exceptions from reading or decrypting are not caught here and reach the caller.
 */
package com.welnozo.vpnfree.vps

import app.crypto.Encryption
import app.util.AppContext
import com.module.openvpn.core.fromJson
import com.welnozo.api.ServerData
import java.io.FileNotFoundException
import timber.log.Timber

/**
 * 读取并解析到内存
 */
suspend fun useLocalVpsData() {
    val inputStream = try {
        AppContext.base.assets.open("local_vps")
    } catch (fileNotFoundException: FileNotFoundException) {
        fileNotFoundException.printStackTrace()
        null
    }
    // use still runs its block when the stream is null, hence the null check inside. Because use
    // is inline, return leaves useLocalVpsData itself.
    inputStream.use {
        if (it == null) {
            VpsManager.cacheLoadedLiveData.postValue(false)
            VpsManager.loadingLiveData.postValue(false)
            return
        }
        it.readBytes().let { bytes ->
            var resultStr = Encryption.decryptData(bytes).decodeToString()
            Timber.d("使用最终的本地缓存,vps数据: $resultStr")

            try {
                // serverData is set before dealSuccessVpsData is called, so that call runs with
                // the parsed data in place.
                VpsManager.serverData = fromJson(resultStr, ServerData::class.java)
                VpsManager.cacheLoadedLiveData.postValue(true)
                Timber.d("解析最终本地缓存vps list数据成功")
                VpsManager.dealSuccessVpsData()
            } catch (exception: Exception) {
                exception.printStackTrace()
                VpsManager.cacheLoadedLiveData.postValue(false)
                VpsManager.loadingLiveData.postValue(false)
                Timber.d("解析最终本地缓存vps list失败，errorMsg: ${exception.message}")
            }
        }
    }
}
