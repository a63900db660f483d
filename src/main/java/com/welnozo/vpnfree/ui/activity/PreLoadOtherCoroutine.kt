/*
 * Starts loading the connect and report ads, then reports whether the home ad is loadable.
 */
package com.welnozo.vpnfree.ui.activity

import ads.facebook.interstitial.AdFactoryImpl

suspend fun preLoadOther(): Boolean {
    AdFactoryImpl.load(arrayOf("ad_connect", "ad_report"))
    return AdFactoryImpl.isLoadable("ad_home")
}
