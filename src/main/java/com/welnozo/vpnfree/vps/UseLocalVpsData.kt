package com.welnozo.vpnfree.vps

import app.crypto.Encryption
import app.util.AppContext
import com.welnozo.api.ServerData
import java.io.FileNotFoundException

/**
 * 读取并解析到内存
 */
suspend fun useLocalVpsData() {
    val inputStream = try {
        AppContext.application.assets.open("local_vps")
    } catch (fileNotFoundException: FileNotFoundException) {
        fileNotFoundException.printStackTrace()
        null
    }
    // use on a null stream still runs the block, so the null case is handled inside.
    inputStream.use {
        // Without the asset, both flags go false so observers stop waiting for cached data.
        if (it == null) {
            VpsManager.cacheLoadedLiveData.j(false)
            VpsManager.loadingLiveData.j(false)
            return
        }
        it.readBytes().let { bytes ->
            var resultStr = Encryption.decryptData(bytes).decodeToString()
            o.a.a.c("使用最终的本地缓存,vps数据: $resultStr")

            // Only parsing is caught here; a decryption error reaches the caller.
            try {
                VpsManager.serverData = resultStr.fromJson<ServerData>()
                VpsManager.cacheLoadedLiveData.j(true)
                o.a.a.c("解析最终本地缓存vps list数据成功")
                VpsManager.dealSuccessVpsData()
            } catch (exception: Exception) {
                exception.printStackTrace()
                VpsManager.cacheLoadedLiveData.j(false)
                VpsManager.loadingLiveData.j(false)
                o.a.a.c("解析最终本地缓存vps list失败，errorMsg: ${exception.message}")
            }
        }
    }
}
