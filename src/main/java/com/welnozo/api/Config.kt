/*
 * One connection config holding port, timeout and type as integers.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class Config(
    val port: Int,
    val timeout: Int,
    val type: Int
)
