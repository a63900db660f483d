package com.welnozo.api

import com.google.gson.JsonObject
import lib.core.util.DeviceInfo
import lib.core.util.Prefs

/**
 * Device fields are read once and cached for the process lifetime.
 */
object CommonParamsHolder {

    /**
     * A single shared JsonObject instance is returned every time.
     */
    val commonParams by lazy {
        return@lazy JsonObject().apply {
        addProperty("aid", DeviceInfo.getAid())
        addProperty("bvpn", DeviceInfo.getBvpn())
        addProperty("country", DeviceInfo.getCountry())
        addProperty("lang", DeviceInfo.getLang())
        addProperty("pkg", DeviceInfo.getPkg())
        addProperty("plmn", DeviceInfo.getPlmn())
        addProperty("sdk", DeviceInfo.getSdk())
        addProperty("simCountryIos", DeviceInfo.getSimCountryIos())
        addProperty("ver", DeviceInfo.getVer())
        // Reads the advertising ID as stored at first access, falling back to an empty string.
        addProperty("adid", Prefs.preferences().getString("ADVERTISING_ID_STR", ""))
    }
}
}
