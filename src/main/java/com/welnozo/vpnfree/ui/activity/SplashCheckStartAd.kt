/*
 * Registers the splash activity as the ad listener and event listener, then reports whether the
 * "ad_start" placement can load.
 */
package com.welnozo.vpnfree.ui.activity

import ads.facebook.interstitial.AdFactoryImpl

/**
 * 检查并加载启动广告
 * @return true：启动广告可以显示 false：停用
 */
class SplashCheckStartAd(private val activity: SplashActivity) {
    suspend fun invoke(): Boolean {
        AdFactoryImpl.setAdListener(activity)
        AdFactoryImpl.setEventListener(activity)
        return AdFactoryImpl.isLoadable("ad_start")
    }
}
