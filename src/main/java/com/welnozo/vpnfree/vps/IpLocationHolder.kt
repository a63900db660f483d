package com.welnozo.vpnfree.vps

import androidx.lifecycle.s
import app.common.util.DeviceUtils
import app.common.util.PrefsUtils
import com.welnozo.api.AdFactoryImpl
import com.welnozo.api.IpBean
import com.welnozo.api.LocBean
import com.welnozo.base.ApiResult
import com.welnozo.vpnfree.ui.vm.MainVModel
import kotlinx.coroutines.J
import kotlinx.coroutines.withContext

object IpLocationHolder {
    val ipLiveData = s<IpBean>()
    val locLiveData = s<LocBean>()
    val connectedLiveData = s<Boolean>()
    suspend fun requestIpInfo() {
        withContext(J.b()) {
            MainVModel.getVpnManager().let {
                // A connected VPN means the lookup reflects the tunnel exit, so the location
                // endpoint is used. Otherwise the plain IP endpoint is used.
                if (it != null && it.getConnectionStatus()?.isConnected() == true) {
                    AdFactoryImpl.getApi().fetchLocation("http://api.example/util/ip2loc").let { data ->
                        when (data) {
                            is ApiResult.Success -> {
                                (data.data!! as LocBean).also { loc ->
                                    locLiveData.j(loc)
                                    val country = loc.country_short
                                    connectedLiveData.j(true)
                                    // COUNTRY_LOC is not written on this path, so an earlier value
                                    // stays.
                                    PrefsUtils.getPrefs().edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                            is ApiResult.Error -> {
                                // On error, COUNTRY_IP falls back to the device country and
                                // connectedLiveData reports false, even when the VPN is connected.
                                DeviceUtils.getCountry().also { country ->
                                    connectedLiveData.j(false)
                                    PrefsUtils.getPrefs().edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                        }
                    }
                } else {
                    AdFactoryImpl.getApi().fetchIpInfo("http://api.example/util/ipJson").let { data ->
                        when (data) {
                            is ApiResult.Success -> {
                                (data.data!! as IpBean).also { ip ->
                                    ipLiveData.j(ip)
                                    val country = ip.country
                                    val loc = ip.loc
                                    // COUNTRY_LOC is written only on this path, from the IP
                                    // lookup.
                                    PrefsUtils.getPrefs().edit().putString("COUNTRY_LOC", loc).apply()
                                    connectedLiveData.j(true)
                                    PrefsUtils.getPrefs().edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                            is ApiResult.Error -> {
                                DeviceUtils.getCountry().also { country ->
                                    connectedLiveData.j(false)
                                    PrefsUtils.getPrefs().edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                        }
                    }
                }
            }


        }
    }
}
