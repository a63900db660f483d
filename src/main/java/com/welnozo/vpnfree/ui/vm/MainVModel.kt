/*
 * Sets up VPN credentials and server data, then starts connection attempts and passes VPN state
 * and traffic on to LiveData. The expected order is initVpnCore, then setPreConnectData, then
 * startConnect. initVpnCore registers this instance for callbacks and loads credentials, either
 * from shared preferences or from an encrypted bundled asset. setPreConnectData turns a server's
 * port strings into a ConnectEntity, and startConnect hands off to ProtocolConnectCoroutine or
 * MainConnectCoroutine depending on protocolMode. State callbacks restart MainConnectCoroutine
 * after a failure in mode 0, and the companion holds state shared by every instance.
 */
package com.welnozo.vpnfree.ui.vm

import android.content.res.AssetManager
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.crypto.Encryption
import app.log.Logger as AppLog
import app.util.AppContext
import com.module.openvpn.core.fromJson
import com.module.openvpn.core.parameterizedType
import com.module.vpncore.VpnStatusManager
import com.module.vpncore.api.VpnBackend.StateListener
import com.module.vpncore.api.VpnBackend.TrafficObserver
import com.module.vpncore.api.VpnBackend.VpnState
import com.module.vpncore.api.VpnSession
import com.module.vpncore.ikev2.Ikev2Credentials
import com.module.vpncore.openvpn.ProfileParser
import com.welnozo.api.BaseServer
import com.welnozo.api.CredentialsData
import com.welnozo.vpnfree.AppScope
import com.welnozo.vpnfree.entity.ConnectEntity
import com.welnozo.vpnfree.vps.ConnectStateHolder
import com.welnozo.vpnfree.vps.VpsManager
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives state and traffic callbacks from VpnStatusManager between initVpnCore, which registers
 * it, and onCleared, which unregisters it.
 */
class MainVModel : ViewModel(), StateListener, TrafficObserver {

    var lastConnectMode = -1
    var failed = false // 标记是否触发过连接失败
    var failCount = 0 // 连接失败次数

    /**
     * These fields belong to the class rather than to one ViewModel, so they outlive any single
     * instance and each instance reads and overwrites the same values.
     */
    companion object {
        var vpnManager: VpnSession? = null
        var protocolMode = 0
        var isStarted = false
        var connectJob: Job? = null
        var retryCount = 0
        val serverLiveData = MutableLiveData<BaseServer>()
        val downloadBytes = MutableLiveData<Long>()
        val uploadBytes = MutableLiveData<Long>()
        val statusText = MutableLiveData<String>()

        /**
         * Runs TimerStarter's invoke in VpsManager.scope and keeps the resulting Job in
         * connectJob.
         */
        fun start() {
            connectJob = VpsManager.scope.launch {
                with(TimerStarter) { invoke() }
            }
            connectJob?.start()
        }

        /**
         * Returns the Job of a launch in VpsManager.scope that runs TimerCanceller.
         */
        fun launchPolling() = VpsManager.scope.launch {
            TimerCanceller()
        }
    }

    var connectEntity: ConnectEntity? = null
    /**
     * Saves the session in the shared vpnManager, which disConnect later stops, then registers
     * this instance for state and traffic callbacks before loading credentials.
     */
    suspend fun initVpnCore(manager: VpnSession): Unit = withContext(Dispatchers.IO) {
        // 初始化连接管理器
        vpnManager = manager
        val core = VpnStatusManager.getInstance()
        core.addStateListener(this@MainVModel)
        core.addTrafficObserver(this@MainVModel)

        // 设置openVpn配置文件信息等
        var ovpnProfile = AppContext.sharedPreferences.getString("CERT_OPEN_PROFILE", "")
        var user = AppContext.sharedPreferences.getString("CERT_USERNAME", "")
        var pass = AppContext.sharedPreferences.getString("CERT_PASSWORD", "")
        var remoteId = AppContext.sharedPreferences.getString("CERT_REMOTE_ID", "")
        var strongSwan = AppContext.sharedPreferences.getString("CERT_STRONGSWAN", "")
        try {
            // The bundled asset is read only when all five preference values are empty, so if even
            // one is set, the stored values are used as they are, including any empty ones.
            if (TextUtils.isEmpty(ovpnProfile)
                && TextUtils.isEmpty(user)
                && TextUtils.isEmpty(pass)
                && TextUtils.isEmpty(remoteId)
                && TextUtils.isEmpty(strongSwan)
            ) {
                // 未配置证书时使用内置的加密credentials
                val assets: AssetManager = AppContext.base.assets
                // When the asset is missing, input is null and the use block is skipped, so the
                // empty preference values go on to the parser unchanged.
                val input = try {
                    assets.open("credentials")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    null
                }
                input?.use {
                    // The asset bytes are decrypted, decoded as UTF-8 text and parsed as JSON into
                    // CredentialsData.
                    val credentialsData = Encryption.decryptData(it.readBytes())
                    val credentialsStr = credentialsData.decodeToString()
                    AppLog.info("证书请求失败，使用本地的")
                    val credentials: CredentialsData = fromJson(credentialsStr, parameterizedType(CredentialsData::class.java))
                    user = credentials.username
                    pass = credentials.password
                    ovpnProfile = credentials.ovpn
                    remoteId = credentials.remoteId
                    strongSwan = credentials.strongswan
                }
            }
            // If any step from here on throws, the remaining assignments are skipped and the error
            // is only logged, so the coroutine still finishes normally.
            ProfileParser.parseProfile(ovpnProfile)
            Ikev2Credentials.username = user
            Ikev2Credentials.password = pass
            Ikev2Credentials.identity = remoteId
            Ikev2Credentials.installCertificate(strongSwan)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.error(e)
        }
    }

    suspend fun setPreConnectData(server: BaseServer) = withContext(Dispatchers.IO) {
        // 获取可用服务器的IP和端口
        val oports = server.oports.split(",")
        val ovpnTcpPorts = mutableMapOf(
            "tcp" to arrayListOf<String>(),
            "udp" to arrayListOf(),
        )
        oports.forEach {
            if (it.contains("tcp", true))
                ovpnTcpPorts["tcp"]?.add(it.replace("tcp:", ""))
            if (it.contains("udp:", true))
                ovpnTcpPorts["udp"]?.add(it.replace("udp:", ""))
        }
        val tports = server.tports.split(",")
        val strongSwanPorts = arrayListOf<String>()
        // Only entries with the exact lowercase "udp:" prefix are kept, so
        // "udp:500,udp:4500,tcp:443" gives ["500", "4500"].
        tports.forEach {
            if (it.startsWith("udp:"))
                strongSwanPorts.add(it.replace("udp:", ""))
        }
        connectEntity = ConnectEntity(
            server.host,
            server.alisa_name,
            server.ping,
            ovpnTcpPorts["tcp"],
            ovpnTcpPorts["udp"],
            strongSwanPorts,
        )
        AppLog.info("openvpn tcp：" + ovpnTcpPorts["tcp"])
        AppLog.info("openvpn udp：" + ovpnTcpPorts["udp"])
        AppLog.info("ikev port：$strongSwanPorts")
        AppLog.info("预准备的连接数据ConnectEntity: $connectEntity")
        // The same server is returned so the caller can keep using it after the entity is built.
        return@withContext server
    }

    suspend fun startConnect(): Unit = withContext(Dispatchers.IO) {
        AppLog.info("protocolMode: $protocolMode")
        // ConnectStateHolder.enabled is cleared before either connect routine starts.
        ConnectStateHolder.enabled = false

        when {
            protocolMode != 0 -> withContext(Dispatchers.IO) { ProtocolConnectCoroutine(this@MainVModel).run() }
            else -> withContext(Dispatchers.IO) { MainConnectCoroutine(this@MainVModel).run() }
        }
    }

    override fun onStateChanged(state: VpnState?) {
        AppLog.info("vpn state: $state")
        // In mode 0 a CONNECT_FAIL is not posted to observers. It sets the failed flag, counts the
        // failure and starts MainConnectCoroutine again on IO. The states of the failed run stay
        // hidden until an attempt reaches CONNECTED, which is posted and ends the failed run.
        if (protocolMode == 0 && state == VpnState.CONNECT_FAIL) {
            failed = true
            failCount++
            viewModelScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.IO) { MainConnectCoroutine(this@MainVModel).run() }
            }
        } else if (failed && state != VpnState.CONNECTED) {
            return
        } else state?.run { failed = false; ConnectStateHolder.statusLiveData.postValue(state) }
        // Returns early when the holder already shows this state, so only a change goes on to the
        // upload step.
        if (ConnectStateHolder.statusLiveData.value == state) return
        if (state == VpnState.CONNECTED || state == VpnState.CONNECT_FAIL) {
            // The upload runs in the application-wide scope so that it is not cancelled along with
            // viewModelScope.
            AppScope.appScope.launch { UploadStatusTask(this@MainVModel).run() }
        }
    }

    /**
     * Only the running totals are posted, and the speed values are ignored; postValue allows the
     * callback to arrive on any thread.
     */
    override fun onTrafficUpdate(downloadTotal: Long, uploadTotal: Long, speedIn: Long, speedOut: Long) {
        downloadBytes.postValue(downloadTotal)
        uploadBytes.postValue(uploadTotal)
    }

    suspend fun disConnect() {
        // Runs on the main thread, and stop is called only when the shared session reports that it
        // is connected.
        withContext(Dispatchers.Main) {
            ConnectStateHolder.enabled = false
            // Clearing failed and failCount starts the next connection attempt from the first
            // connect mode.
            failed = false
            failCount = 0
            vpnManager?.run {
                if (this.isConnected()) {
                    this@run.stop()
                }
            }
        }
    }

    /**
     * Unregisters this instance so that VpnStatusManager stops calling it; the shared vpnManager
     * in the companion stays set.
     */
    override fun onCleared() {
        VpnStatusManager.getInstance().removeStateListener(this@MainVModel)
        VpnStatusManager.getInstance().removeTrafficObserver(this@MainVModel)
    }
}
