/*
 * Turns fetched configuration into app state: each ad config becomes a pool state with its sources
 * sorted by weight, and the map goes to the ad factory with the click limit. Splash, country,
 * update and interval settings are then written to shared preferences in one apply, and the
 * connect profile is replaced only when the new modes qualify.
 */
package com.welnozo.vpnfree.vps

import app.util.AppContext
import app.util.DeviceInfo
import ads.base.AdPoolState
import ads.facebook.interstitial.AdFactoryImpl
import com.welnozo.api.AdCfg
import com.welnozo.api.AdSource
import com.welnozo.api.ConfigData
import com.welnozo.api.Data
import app.log.Logger
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.Locale

internal object ConfigDataProcessor {
    /**
     * 处理新配置并保存
     */
    suspend fun process(configData: ConfigData): Data {
        val data = configData.data

        Logger.log("配置名称：" + data.vgfName)
        val adModuleStates = LinkedHashMap<String, AdPoolState>()
        data.adCfgs.forEach { adCfg: AdCfg ->
            val state = AdPoolState()
            // The key is lowercased, so names that differ only in case share one map entry; the
            // later config overwrites the earlier state, and LinkedHashMap keeps the first
            // insertion position.
            val adModuleName = adCfg.adName.lowercase(Locale.ENGLISH)
            state.enabled = adCfg.isReq
            state.visible = adCfg.isShow

            var closeBtnSize: Int
            (adCfg.navCloseBtn.iconType?.lowercase(Locale.ENGLISH) ?: "normal").let {
                // Maps the icon type to a close button size; a null type counts as normal, so null
                // gives 40, "BIG" gives 50 and any unknown value falls back to 30.
                closeBtnSize = when (it) {
                    "small" -> 30
                    "normal" -> 40
                    "big" -> 50
                    else -> 30
                }
            }

            val filteredAdList: MutableList<AdPoolState.AdItem> = ArrayList()
            // Sorts highest weight first; sortedWith is stable, so sources with equal weight keep
            // their config order.
            adCfg.adSources.sortedWith(AdWeightComparator()).forEach { adSource: AdSource ->
                val item = AdPoolState.AdItem(
                    adSource.adFormatType, adSource.adPlaceID, adSource.adWeight,
                    closeBtnSize, adModuleName
                )
                filteredAdList.add(item)
            }

            state.items = filteredAdList
            adModuleStates[adModuleName] = state
        }

        AdFactoryImpl.init(data.vgfCkLimit, adModuleStates)

        /*
         * 设置更新状态
         */
        val updateInfo = data.vpnGlobalUptConfig
        val localVersionCode: Int = DeviceInfo.versionCode

        // NEED_UPDATE is 1 only when the local version lies inside the inclusive range; with min
        // 10 and max 20, version 15 gives 1 and version 21 gives 0.
        AppContext.sharedPreferences
            .edit()
            .putInt("SPLASH_ANIM_TIME", data.vgfOpTime)
            .putString("PRIORITY_COUNTRY", data.vgfCountryConn)
            .putBoolean("UPDATE_IS_FORCE", updateInfo.vgfUpt)
            .putString("UPDATE_TITLE", updateInfo.vgfUptText)
            .putInt("UPDATE_HIGHEST_VER", updateInfo.vgfUptVerMax)
            .putInt("UPDATE_LOWEST_VER", updateInfo.vgfUptVerMin)
            .putInt(
                "NEED_UPDATE",
                if (updateInfo.vgfUptVerMin <= localVersionCode
                    && updateInfo.vgfUptVerMax >= localVersionCode
                ) 1 else 0,
            )
            .putInt("CONFIG_INTERNAL", data.vgfInterval)
            .putBoolean("CONNECT_OPEN_AD", data.vgfConnOpAd)
            .apply()

        // 重置连接策略
        if (data.connectModes.isNotEmpty() && data.connectModes[0].mode != 0) {
            // An empty list or a first mode of 0 keeps the current profile.
            ConfigManager.connectProfile = data.connectModes
        }

        return data
    }

    private class AdWeightComparator : Comparator<AdSource> {
        override fun compare(o1: AdSource, o2: AdSource): Int {
            return o2.adWeight.compareTo(o1.adWeight)
        }
    }
}
