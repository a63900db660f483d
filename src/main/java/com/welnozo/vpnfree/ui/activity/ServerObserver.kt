/*
 * Refreshes the report screen whenever the observed server changes, setting the flag, the display
 * name and a shortened comma-separated location list. If the VPN is connected, it also renames the
 * connection notification.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.Observer
import app.util.AppContext
import com.module.openvpn.core.loadFlagBitmap
import com.welnozo.api.BaseServer
import com.welnozo.vpnfree.service.notification.ConnectionNotificationBuilder
import com.welnozo.vpnfree.ui.vm.MainVModel

class ServerObserver<T>(private val activity: ReportActivity): Observer<T>{
    override fun onChanged(t: T) {
        val server = t as BaseServer
        activity.requireBinding().apply {
            flag.setImageBitmap(loadFlagBitmap(server.country))
            country.setText(server.alisa_name)
            val localNames = AppContext.sharedPreferences.getString("COUNTRY_LOC", "")!!
            // Entries longer than 8 characters are cut to their first 7, so "Frankfurt" becomes
            // "Frankfu", while an 8-character entry is kept whole. An empty preference yields one
            // empty entry.
            val localNamesList = localNames.split(",").map{
                if (it.length > 8){
                    it.substring(0, 7)
                }else it
            }
            lot.setText(localNamesList.joinToString(","))
        }
        MainVModel.vpnManager?.state?.let { state ->
            if (state.isConnected){
                ConnectionNotificationBuilder.vpnName = server.alisa_name
            }
        }
    }
}
