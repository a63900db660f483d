/*
 * Gathers device fields from DeviceInfo into one JsonObject, and getCommonParams returns that same
 * instance on every call.
 */
package com.welnozo.api

import app.util.DeviceInfo
import com.google.gson.JsonObject

object CommonParams {

    /**
     * DeviceInfo is read only once, when this object is first initialized, so later changes to
     * those values are not picked up.
     */
    private val commonParams = JsonObject()
        .apply {
            addProperty("aid", DeviceInfo.androidId)
            addProperty("lang", DeviceInfo.language)
            addProperty("pkg", DeviceInfo.packageName)
            addProperty("sdk", DeviceInfo.sdkVersion)
            addProperty("ver", DeviceInfo.versionCode)
        }

    fun getCommonParams() = commonParams
}
