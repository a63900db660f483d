/*
 * Loads the VPN server list and exposes it through LiveData. requestVps fetches the list from the
 * API. On success it stores the list in serverData, waits for the encrypted local copy to be
 * saved, then calls dealSuccessVpsData. On failure it decrypts and parses that saved copy, and if
 * no copy exists it calls useLocalVpsData. dealSuccessVpsData and pingFreeServers both read the
 * shared serverData, so they only have data after one of these loads has set it.
 */
package com.welnozo.vpnfree.vps

import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsHolder
import app.crypto.Encryption
import app.util.AppContext
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.firebase.analytics.ktx.logEvent
import com.module.openvpn.core.fromJson
import com.welnozo.api.BaseServer
import com.welnozo.api.ServerData
import com.welnozo.api.CommonParamsHolder
import com.welnozo.api.VpsListApiHolder
import com.welnozo.base.Result
import java.net.InetAddress
import timber.log.Timber.Forest.d
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VpsManager {
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings; the scope is
     * created on first access.
     */
    val scope by lazy {
        CoroutineScope(SupervisorJob())
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var vpsNodeData: MutableList<BaseNode>

    val vpsListLiveData = MutableLiveData<List<BaseNode>>()  // vps列表
    val serverLiveData = MutableLiveData<BaseServer>()
    val indexLiveData = MutableLiveData<Int>()
    var loadingLiveData = MutableLiveData<Boolean>()  // loading状态
        private set
    var cacheLoadedLiveData = MutableLiveData<Boolean>()
        private set

    /**
     * Stays null until an API response or the cached file has been parsed; dealSuccessVpsData
     * dereferences it with !!.
     */
    internal var serverData: ServerData? = null

    val instance: VpsManager
        get() = this

    /**
     * Measures the round trip to every free server at once and stores it as its ping; an unreachable
     * server keeps its last ping.
     */
    suspend fun pingFreeServers(): List<BaseServer> = withContext(Dispatchers.IO) {
        // With no loaded data this is an empty list, so nothing is pinged and an empty list is
        // returned.
        val servers = serverData?.servers.orEmpty()
        servers.map { server ->
            async {
                // Each server's lookup or reachability error is swallowed here, so awaitAll never
                // fails because of one host.
                runCatching {
                    // The timer starts before name resolution, so the stored ping includes the
                    // lookup time.
                    val start = System.nanoTime()
                    if (InetAddress.getByName(server.host).isReachable(1000)) {
                        // Converts nanoseconds to milliseconds, e.g. 25,000,000 ns elapsed becomes
                        // 25.0.
                        server.ping = (System.nanoTime() - start) / 1_000_000f
                    }
                }
            }
        }.awaitAll()
        servers
    }

    // 获取到数据的处理
    internal suspend fun dealSuccessVpsData() = withContext(Dispatchers.IO) {
        // The list generation and the credential check run concurrently, and withContext returns
        // only after both children finish.
        launch {
            generateVpsLists()
        }.start()
        launch {
            // Throws NullPointerException if serverData was never set.
            val certVersion = serverData!!.cert_ver
            val certUrl = serverData!!.cert_url
            checkCredentials(certUrl, certVersion)
        }.start()
    }

    // 请求Vps数据
    suspend fun requestVps(): Any = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        val vpsResult = VpsListApiHolder.getVpsListApi().getVpsList(CommonParamsHolder.commonParams)
        AnalyticsHolder.analytics.logEvent("API_lication_all") {}
        when (vpsResult) {
            // 请求成功
            is Result.Success -> {
                d("请求vps列表数据成功")
                AnalyticsHolder.analytics.logEvent("API_licantion_success") {
                    param("loadtime", System.currentTimeMillis() - startTime)
                }
                cacheLoadedLiveData.postValue(true)
                serverData = vpsResult.data!!

                // The join makes the cache write finish before list processing starts.
                val saveToLocalJob = launch {
                    saveVpsDataToLocal()
                }
                saveToLocalJob.join()
                dealSuccessVpsData()
            }
            // 请求失败
            is Result.Failure -> {
                d("请求vps列表数据失败, error code: ${vpsResult.errorCode}, error msg: ${vpsResult.errorMsg}")
                d("尝试使用本地缓存的vps lists")
                AnalyticsHolder.analytics.logEvent("API_licantion_failure") {
                    param("error", "errorCode:${vpsResult.errorCode}, errorMsg:${vpsResult.errorMsg}")
                }
                // 请求失败，使用本地缓存的vps lists
                val inputStream: FileInputStream? = try {
                    AppContext.context.openFileInput("vp_file.txt")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()

                    null
                }
                // use closes the stream when it is non-null.
                inputStream.use {
                    if (it != null) {
                        try {
                            val vpsStringBytes =
                                Encryption.decryptData(it.readBytes()).decodeToString()

                            d("本地缓存的vps数据: $vpsStringBytes")

                            serverData = fromJson(vpsStringBytes, ServerData::class.java)
                            cacheLoadedLiveData.postValue(true)
                            d("解析本地缓存vps list数据成功")
                            dealSuccessVpsData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            cacheLoadedLiveData.postValue(false)
                            loadingLiveData.postValue(false)
                            d("解析本地缓存vps list失败，errorMsg: ${e.message}")
                        }
                    } else {
                        d("本地也没有vps list的缓存，使用第二套缓存")
                        useLocalVpsData()
                    }
                }
            }
        }
    }
}
