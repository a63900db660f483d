/*
 * Model pairing a server IP, ping time and auto flag with per-port StatusInfo entries.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class ServerInfoBean(
    val auto: Int,
    val pingTime: Int,
    val serverIp: String,
    val portsInfo: List<StatusInfo>
)
