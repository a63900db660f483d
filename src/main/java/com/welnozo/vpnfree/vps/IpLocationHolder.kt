/*
 * Looks up the device's public IP or location and records the country in shared preferences and
 * LiveData. requestIpInfo runs on the IO dispatcher and picks an endpoint by VPN state: ip2loc
 * when the VPN manager reports connected, ipJson otherwise. On success it posts the bean, sets
 * connectedLiveData to true and stores COUNTRY_IP. On failure it falls back to DeviceInfo.country
 * and posts false, so connectedLiveData reflects the lookup result rather than VPN state.
 */
package com.welnozo.vpnfree.vps

import androidx.lifecycle.MutableLiveData
import app.util.AppContext
import app.util.DeviceInfo
import com.welnozo.api.ApiServiceHolder
import com.welnozo.api.IpBean
import com.welnozo.api.LocBean
import com.welnozo.base.Result
import com.welnozo.vpnfree.ui.vm.MainVModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object IpLocationHolder {
    val ipLiveData = MutableLiveData<IpBean>()
    val locLiveData = MutableLiveData<LocBean>()
    val connectedLiveData = MutableLiveData<Boolean>()

    /** The IP look-up service; the system property vpnfree.util points it elsewhere. */
    private val utilUrl: String
        get() = System.getProperty("vpnfree.util", "http://api.example/util/")!!

    suspend fun requestIpInfo() {
        // Network work moves off the caller's thread, and the caller suspends until it finishes.
        withContext(Dispatchers.IO) {
            MainVModel.vpnManager.let {
                // A null vpnManager is treated the same as disconnected.
                if (it != null && it.isConnected()) {
                    // The path is appended without a separator, so the base URL must end with a
                    // slash.
                    ApiServiceHolder.getApiService().fetchLocation(utilUrl + "ip2loc").let { data ->
                        when (data) {
                            is Result.Success -> {
                                // A Success carrying null data throws here.
                                data.data!!.also { loc ->
                                    locLiveData.postValue(loc)
                                    val country = loc.country_short
                                    connectedLiveData.postValue(true)
                                    // apply() writes asynchronously, so an immediate read
                                    // elsewhere may see the old value.
                                    AppContext.sharedPreferences.edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                            is Result.Failure -> {
                                // On failure the device's own country is stored instead of the
                                // network-derived one.
                                DeviceInfo.country.also { country ->
                                    connectedLiveData.postValue(false)
                                    AppContext.sharedPreferences.edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                        }
                    }
                } else {
                    ApiServiceHolder.getApiService().fetchIpInfo(utilUrl + "ipJson").let { data ->
                        when (data) {
                            is Result.Success -> {
                                data.data!!.also { ip ->
                                    ipLiveData.postValue(ip)
                                    val country = ip.country
                                    val loc = ip.loc
                                    // COUNTRY_LOC is written only on this disconnected path,
                                    // through a separate edit from COUNTRY_IP.
                                    AppContext.sharedPreferences.edit().putString("COUNTRY_LOC", loc).apply()
                                    connectedLiveData.postValue(true)
                                    AppContext.sharedPreferences.edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                            is Result.Failure -> {
                                DeviceInfo.country.also { country ->
                                    connectedLiveData.postValue(false)
                                    AppContext.sharedPreferences.edit().putString("COUNTRY_IP", country).apply()
                                }
                            }
                        }
                    }
                }
            }


        }
    }
}
