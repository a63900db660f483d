/*
 * Builds one Gson JsonObject of device and app attributes the first time commonParams is read;
 * every later read returns that same instance, holding the values captured then.
 */
package com.welnozo.api

import com.google.gson.JsonObject
import app.util.AppContext
import app.util.DeviceInfo

object CommonParamsHolder {

    val commonParams by lazy {
        return@lazy JsonObject().apply {
        addProperty("aid", DeviceInfo.androidId)
        addProperty("bvpn", DeviceInfo.isVpnActive)
        addProperty("country", DeviceInfo.country)
        addProperty("lang", DeviceInfo.language)
        addProperty("pkg", DeviceInfo.packageName)
        addProperty("plmn", DeviceInfo.networkOperator)
        addProperty("sdk", DeviceInfo.sdkVersion)
        addProperty("simCountryIos", DeviceInfo.simCountryIso2)
        addProperty("ver", DeviceInfo.versionCode)
        // If no advertising id is stored, an empty string is sent rather than leaving the key out.
        addProperty("adid", AppContext.sharedPreferences.getString("ADVERTISING_ID_STR", ""))
    }
}
}
