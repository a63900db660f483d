package com.welnozo.vpnfree.vps

import androidx.lifecycle.s
import com.google.firebase.analytics.ktx.logEvent
import com.module.openvpn.core.fromJson
import com.welnozo.api.BaseServer
import com.welnozo.api.ServerData
import com.welnozo.api.VerygoodServer
import com.welnozo.base.NetworkResult
import common.crypto.Encryption
import common.utils.analytics.firebaseAnalytics
import common.utils.context.App
import log.util.d
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VpsManager {
    val scope by lazy {
        CoroutineScope(SupervisorJob())
    }

    /**
     * Must be assigned before it is read, or the read throws UninitializedPropertyAccessException.
     */
    lateinit var vpsNodeData: List<com.chad.library.a.a.i.a.b>

    val vpsListLiveData = s<List<com.chad.library.a.a.i.a.b>>()  // vps列表
    val serverLiveData = s<BaseServer>()
    val indexLiveData = s<Int>()
    var loadingLiveData = s<Boolean>()  // loading状态
        private set
    var cacheLoadedLiveData = s<Boolean>()
        private set

    private var serverData: ServerData? = null

    // 获取到数据的处理
    private suspend fun dealSuccessVpsData() = withContext(Dispatchers.IO) {
        // Both jobs are children of this withContext block, so the function returns only after the
        // list build and the credential check have both completed. The start() calls have no
        // effect because launch already starts them.
        launch {
            generateVpsLists()
        }.start()
        launch {
            // Non-null here because both callers assign serverData before calling this function.
            val certVersion = serverData!!.cert_ver
            val certUrl = serverData!!.cert_url
            checkCredentials(certVersion, certUrl)
        }.start()
    }

    // 请求Vps数据
    suspend fun requestVps(): Any = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        val vpsResult = VerygoodServer.requestVpsListFromServer()
        firebaseAnalytics.logEvent("API_lication_all") {}
        when (vpsResult) {
            // 请求成功
            is NetworkResult.Success -> {
                d("请求vps列表数据成功")
                firebaseAnalytics.logEvent("API_licantion_success") {
                    param("loadtime", System.currentTimeMillis() - startTime)
                }
                cacheLoadedLiveData.j(true)
                // The result is cast rather than checked, so data that is null or not a ServerData
                // throws here instead of falling back to the cache.
                serverData = vpsResult.data!! as ServerData

                val saveToLocalJob = launch {
                    saveVpsDataToLocal()
                }
                saveToLocalJob.join()
                // Runs only after the local save has been joined, so the cache file write has
                // finished before the list and credential work starts.
                dealSuccessVpsData()
            }
            // 请求失败
            is NetworkResult.Error -> {
                d("请求vps列表数据失败, error code: ${vpsResult.errorCode}, error msg: ${vpsResult.errorMsg}")
                d("尝试使用本地缓存的vps lists")
                firebaseAnalytics.logEvent("API_licantion_failure") {
                    param("error", "errorCode:${vpsResult.errorCode}, errorMsg:${vpsResult.errorMsg}")
                }
                // 请求失败，使用本地缓存的vps lists
                val inputStream: FileInputStream? = try {
                    App.app.openFileInput("vp_file.txt")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()

                    null
                }
                // use accepts a nullable stream and closes it only when it was opened.
                inputStream.use {
                    if (it != null) {

                        val vpsStringBytes =
                            Encryption.decryptData(it.readBytes()).decodeToString()

                        d("本地缓存的vps数据: $vpsStringBytes")

                        try {
                            // Any decrypt or parse failure of the cached file clears both the
                            // cache flag and the loading flag. The second cache is not tried in
                            // that case.
                            serverData = fromJson(vpsStringBytes, ServerData::class)
                            cacheLoadedLiveData.j(true)
                            d("解析本地缓存vps list数据成功")
                            dealSuccessVpsData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            cacheLoadedLiveData.j(false)
                            loadingLiveData.j(false)
                            d("解析本地缓存vps list失败，errorMsg: ${e.message}")
                        }
                    } else {
                        d("本地也没有vps list的缓存，使用第二套缓存")
                        // Reached only when the cache file does not exist.
                        useSecondCache()
                    }
                }
            }
        }
    }
}
