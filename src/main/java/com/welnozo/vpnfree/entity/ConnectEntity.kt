/*
 * Immutable host record with alias, ping and port lists, where any port list may be null.
 */
package com.welnozo.vpnfree.entity

import androidx.annotation.Keep

@Keep
data class ConnectEntity(
        val host: String,
        val alias: String,
        val ping: Float,
        val tcpPorts: List<String>?,
        val udpPorts: List<String>?,
        val ikevPorts: List<String>?
)
