/*
 * Holds a port number with its type, status and a Long times value.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class StatusInfo(
    val port: Int,
    val type: Int,
    val times: Long,
    val status: Int
)
