/*
 * Starts loading the start, connect and report ad placements, then returns whether "ad_home" is
 * loadable.
 */
package com.welnozo.vpnfree.ui.activity

import ads.facebook.interstitial.AdFactoryImpl

class SplashPreLoadAll {
    suspend operator fun invoke(): Boolean {
        AdFactoryImpl.load(arrayOf(
            "ad_start",
            "ad_connect",
            "ad_report"
        ))
        return AdFactoryImpl.isLoadable("ad_home")
    }
}
