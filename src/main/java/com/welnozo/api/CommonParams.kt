package com.welnozo.api

import app.util.DeviceInfo
import com.google.gson.m_2

object CommonParams {

    /**
     * Values are read once, so later device changes never show here.
     */
    private val commonParams = m_2()
        .apply {
            h("aid", DeviceInfo.getAndroidId())
            h("lang", DeviceInfo.getLanguage())
            h("pkg", DeviceInfo.getPackageName2())
            g("sdk", DeviceInfo.getSdkVersion())
            g("ver", DeviceInfo.getVersionCode())
        }

    /**
     * Every caller gets the same instance, so changes to it carry over.
     */
    fun getCommonParams() = commonParams
}
