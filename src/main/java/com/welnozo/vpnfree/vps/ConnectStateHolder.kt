/*
 * Process-wide holder for the observed VPN connection state and an enabled flag that starts true.
 */
package com.welnozo.vpnfree.vps

import androidx.lifecycle.MutableLiveData
import com.module.vpncore.api.VpnBackend

object ConnectStateHolder {
    /**
     * 连接状态
     */
    val statusLiveData = MutableLiveData<VpnBackend.VpnState>()

    var enabled: Boolean = true
}
