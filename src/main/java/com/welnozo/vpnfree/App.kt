/*
 * Sets up the application process: it starts the VPN core, configures the two ad SDKs and launches
 * background startup work, then reacts whenever the app moves between foreground and background.
 * The init block registers the core callback before onCreate calls VpnInitializer.initialize.
 * onCreate hands the network and asset work to one coroutine on AppScope, so the method returns
 * without waiting for it. Both lifecycle overrides write the shared isAdInBackground flag, and
 * onForeground uses the class name of the resumed activity to decide whether to show
 * SplashActivity.
 */
package com.welnozo.vpnfree

import android.app.Activity
import android.app.Application
import android.content.Intent
import ads.nativerender.AudienceNetworkInit
import app.analytics.AnalyticsHolder
import app.util.ActivityListener
import app.util.AppContext
import app.util.ActivityTracker
import app.crypto.Encryption
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.ktx.logEvent
import com.module.vpncore.VpnInitializer
import com.module.vpncore.util.AppPackageRegistry
import com.welnozo.vpnfree.ui.activity.SplashActivity
import com.welnozo.vpnfree.utils.AdvertisingIdUtils
import com.welnozo.vpnfree.vps.ConfigManager
import com.welnozo.vpnfree.vps.ConnectStateHolder
import com.welnozo.vpnfree.vps.IpLocationHolder
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class App : Application(), ActivityListener {
    /**
     * Runs at construction, so the callback is already registered when onCreate starts the core.
     */
    init {
        VpnInitializer.addInitCallback(VpnCoreInitializer)
    }

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        // Starts the VPN core, which runs the init callback registered in the constructor.
        VpnInitializer.initialize(this)
        // Subscribes this object to the onForeground and onBackground calls it overrides below.
        ActivityTracker.listeners.add(this)

        Timber.d("app sign ${Encryption.getSign(this)}")
        // One catch covers both ad SDKs, so an ad setup failure is printed and the startup work
        // below still runs.
        try {
            MobileAds.initialize(this)
            if (AppContext.isDebuggable) {
                val testDeviceIds = listOf("41E44F7FEBBC1CE80D942EDD77E25744")
                val configuration = RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build()
                MobileAds.setRequestConfiguration(configuration)
            }
            // Skips setup when Audience Network is already initialized, so it is set up at most
            // once per process.
            if (!AudienceNetworkAds.isInitialized(this)) {
                if (AppContext.isDebuggable) {
                    AdSettings.turnOnSDKDebugger(this)
                    AdSettings.addTestDevice("6088c19b-99a2-493e-a9ee-ad91d6345941")
                }
                AudienceNetworkAds.buildInitSettings(this)
                    .withInitListener(AudienceNetworkInit)
                    .initialize()
            }
        } catch (ie: java.lang.Exception) {
            ie.printStackTrace()
        }
        // Runs on the IO dispatcher, so the Cold_start event below is logged before any of this
        // work finishes.
        AppScope.appScope.launch {
            val advertisingId =
                AdvertisingIdUtils.instanceLazy.value.getAdvertisingId()
            Timber.d("advertisingId: $advertisingId")
            AppContext.sharedPreferences.edit()
                .putString("ADVERTISING_ID_STR", advertisingId).apply()
            // async starts each block at once by default, so these jobs run concurrently and none
            // of them is awaited.
            val def = async {
                ConfigManager.initDefConnectProfile()
            }
            def.start()
            val configJob = async {
                //请求获取服务配置
                try {
                    ConfigManager.requestConfig()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val ipInfoJob = async {
                //获取手机用户IP所属位置
                IpLocationHolder.requestIpInfo()
            }
            ipInfoJob.start()

            val permissionPackageJob = async {
                //获取黑名单包名
                withContext(Dispatchers.IO) {
                    // A failed read or decryption yields an empty list rather than an exception.
                    // Splitting on newline keeps a trailing empty entry, so "a\nb\n" becomes ["a",
                    // "b", ""].
                    AppPackageRegistry.initialize(object : AppPackageRegistry.PackageSource {
                        override fun getPackageNames(): List<String> {
                            return try {
                                val bytesData = assets.open("black").readBytes()
                                // 名单文件经过加密，解密后按行拆分
                                val bytes = Encryption.decryptData(bytesData)
                                val values = bytes.decodeToString().split("\n").toMutableList()
                                values
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                mutableListOf()
                            }
                        }
                    })
                }
            }
            permissionPackageJob.start()
            val vpsJob = async {
                //请求VPS列表
                try {
                    VpsManager.requestVps()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            vpsJob.start()
            // isActive is true only while requestConfig is still running, so the interval task
            // starts only if the request has not completed by this point.
            if (configJob.isActive) {
                ConfigManager.startInterTask()
            }
        }
        AnalyticsHolder.analytics.logEvent("Cold_start") {}
    }

    /**
     * Logs Hot_start on every return to the foreground. An activity whose name contains
     * "AdActivity" or "AudienceNetworkActivity" stops here, so returning to an ad does not open
     * SplashActivity.
     */
    override fun onForeground(activity: Activity) {
        val simpleClassName = activity.localClassName
        Timber.d("回到前台，Activity为：$simpleClassName")
        AnalyticsHolder.analytics.logEvent("Hot_start") {}
        isAdInBackground =
            simpleClassName.contains("AdActivity")
                    || simpleClassName.contains("FullAdActivity")
                    || simpleClassName.contains("AudienceNetworkActivity")
        Timber.d("adInBackground: $isAdInBackground")
        if (isAdInBackground) return
        val intent = Intent(activity.baseContext, SplashActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * 程序进入后台
     */
    override fun onBackground(activity: Activity) {
        // Records whether the last visible activity was an ad, using the same name test as
        // onForeground.
        val simpleClassName = activity.localClassName
        Timber.d("应用进入后台, 最后的Activity为：$simpleClassName")
        isAdInBackground =
            simpleClassName.contains("AdActivity")
                    || simpleClassName.contains("FullAdActivity")
                    || simpleClassName.contains("AudienceNetworkActivity")
        ConnectStateHolder.enabled = true
    }

    companion object {
        /**
         * Only App's lifecycle callbacks can change this flag, but other code can read it.
         */
        var isAdInBackground = false
            private set
    }
}
