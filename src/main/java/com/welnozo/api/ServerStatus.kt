/*
 * Plain record of a server IP, its usage and a fractional ping time.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class ServerStatus(
    val serverIp: String,
    val pingTime: Float,
    val usage: Int
)
