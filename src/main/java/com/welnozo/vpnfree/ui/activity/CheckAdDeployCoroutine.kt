/*
 * Falls back to the locally stored ad configuration whenever the ad factory holds no ad pools.
 */
package com.welnozo.vpnfree.ui.activity

import com.welnozo.vpnfree.vps.ConfigManager
import ads.facebook.interstitial.AdFactoryImpl
import app.log.Logger

internal suspend fun CheckAdDeployCoroutine() {
    if (AdFactoryImpl.adPools.isNullOrEmpty()) {
        Logger.d("adDeploy map is null, use local")
        ConfigManager.useLocalAdMap()
    }
}
