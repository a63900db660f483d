/*
 * Groups ad configs, connect modes, two nested global configs and scalar settings into one
 * immutable value.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class Data(
    val adCfgs: List<AdCfg>,
    val connectModes: List<ConnectMode>,
    val vgfCkLimit: Int,
    val vgfConnOpAd: Boolean,
    val vgfCountryConn: String,
    val vgfInterval: Int,
    val vgfName: String,
    val vgfOpTime: Int,
    val vpnGlobalSubConfig: VpnGlobalSubConfig,
    val vpnGlobalUptConfig: VpnGlobalUptConfig
)
