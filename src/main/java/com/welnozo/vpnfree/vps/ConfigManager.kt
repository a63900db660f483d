/*
 * Loads and refreshes app configuration: a default connect-mode list from a string resource, a
 * remote config with a local fallback, and ad pool settings from an encrypted asset. requestConfig
 * passes whichever ConfigData it gets to ConfigDataProcessor, and startInterTask repeats
 * requestConfig on an interval read from shared preferences. connectProfile is lateinit, so
 * initDefConnectProfile must finish before anything reads it. Analytics events record each remote
 * request's start, its success with load time, and its failure.
 */
package com.welnozo.vpnfree.vps

import com.google.firebase.analytics.ktx.logEvent
import com.google.gson.reflect.TypeToken
import com.welnozo.api.CommonParamsHolder
import com.welnozo.api.ConfigApiProvider
import com.welnozo.api.ConfigData
import com.welnozo.api.ConnectMode
import com.welnozo.base.Result
import com.welnozo.vpnfree.R
import ads.base.AdPoolState
import ads.facebook.interstitial.AdFactoryImpl
import app.analytics.AnalyticsHolder.analytics
import app.crypto.Encryption
import app.log.logcat
import app.log.logcatError
import app.util.AppContext
import com.module.openvpn.core.fromJson
import com.module.openvpn.core.parameterizedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.util.Locale

object ConfigManager {

    /**
     * Used only as the loop condition in startInterTask; the loop also stops when the calling
     * coroutine is cancelled, because delay throws then.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob())
    }

    /**
     * Reading this before initDefConnectProfile assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectProfile: List<ConnectMode>

    suspend fun initDefConnectProfile() {
        withContext(Dispatchers.IO) {
            val profile = AppContext.context.getString(R.string.d_connect_mode)
            // The resource holds a JSON array that is parsed into ConnectMode entries.
            connectProfile = fromJson<List<ConnectMode>>(
                profile, TypeToken.getParameterized(List::class.java, ConnectMode::class.java).type
            ).toList()
            logcat("connectProfile: $connectProfile")
        }
    }

    /**
     * 请求全局配置，失败时回退到本地配置
     */
    suspend fun requestConfig() {
        withContext(Dispatchers.IO) {

            // Taken before the request so loadtime covers the network call, e.g. a start of 1000
            // and an end of 1350 gives 350 ms.
            val enqueueTime = System.currentTimeMillis()
            analytics.logEvent("API_lication_all") {}

            val result = ConfigApiProvider.configApi.postConfig(CommonParamsHolder.commonParams)
            val configData: ConfigData = when (result) {
                is Result.Success -> {
                    logcat("请求全局配置成功, data: ${result.data}")
                    // If a success result carries null data, this throws a NullPointerException
                    // out of requestConfig.
                    val data = result.data!!

                    val loadTime = System.currentTimeMillis() - enqueueTime
                    analytics.logEvent("API_licantion_success") { param("loadtime", loadTime) }
                    data
                }
                is Result.Failure -> {
                    logcat(
                        "请求全局配置失败，error code: ${result.errorCode}, error msg: ${result.errorMsg}"
                    )

                    analytics.logEvent("API_licantion_failure") {
                        param("error", "errorCode:${result.errorCode}, errorMsg:${result.errorMsg}")
                    }

                    // On failure the local loader's data is used instead; if that is null, the
                    // block returns early, the processor is skipped and the current config stays
                    // as it was.
                    async { withContext(Dispatchers.IO) { LocalConfigLoader.load() } }.await() ?: run {
                        logcat(
                            "本地配置获取异常"
                        )
                        return@withContext
                    }
                }
            }

            // Remote and local data both go through this same processing step.
            withContext(Dispatchers.IO) { ConfigDataProcessor.process(configData) }
        }
    }

    suspend fun startInterTask() {
        withContext(Dispatchers.IO) {
            while (scope.isActive) {
                // The preference is in minutes, so the default of 60 becomes 3,600,000 ms; the
                // first refresh comes only after one full interval.
                val minutes = AppContext.sharedPreferences.getInt("CONFIG_INTERNAL", 60) * 60 * 1000L
                delay(minutes)
                requestConfig()
            }
        }
    }

    suspend fun useLocalAdMap() = withContext(Dispatchers.IO) {
        try {
            // A missing asset is logged and yields null, so the use block is skipped and the
            // function returns null.
            val input = try {
                AppContext.context.assets.open("config")
            } catch (e: FileNotFoundException) {
                logcatError(e)
                null
            }
            input?.use {
                val encrypt = it.readBytes()
                // The asset is stored encrypted and is decrypted to bytes, which are then decoded
                // as UTF-8 JSON.
                val decrypt = Encryption.decryptData(encrypt)
                val array = decrypt.decodeToString()
                fromJson<ConfigData>(
                    array, parameterizedType(ConfigData::class.java)
                ).run {
                    val adCfgs = LinkedHashMap<String, AdPoolState>()
                    this.data.adCfgs.map { cfg ->
                        val moduleName = cfg.adName.lowercase(Locale.ENGLISH)
                        val adPoolState = AdPoolState()
                        adPoolState.enabled = cfg.isReq
                        adPoolState.visible = cfg.isShow
                        // Close button size depends on the configured icon type
                        val closeBtnSize = when (cfg.navCloseBtn.iconType?.lowercase(Locale.ENGLISH) ?: "normal") {
                            "small" -> 30
                            "normal" -> 40
                            "big" -> 50
                            else -> 30
                        }
                        val items = ArrayList<AdPoolState.AdItem>()
                        // Sources are ordered by highest weight first, e.g. weights 5, 20 and 10
                        // become 20, 10, 5; every item gets the same close size and module name.
                        cfg.adSources.sortedByDescending { source -> source.adWeight }
                            .map { source ->
                                items.add(
                                    AdPoolState.AdItem(
                                        source.adFormatType, source.adPlaceID, source.adWeight, closeBtnSize, moduleName
                                    )
                                )
                            }
                        adPoolState.items = items
                        adCfgs.put(moduleName, adPoolState)
                    }

                    // The result of this call becomes the function's return value.
                    AdFactoryImpl.init(this.data.vgfCkLimit, adCfgs)
                }
            }
        } catch (e: Exception) {
            // Any failure in decrypting, parsing or init is swallowed, and the function returns
            // null.
            null
        }
    }

}
