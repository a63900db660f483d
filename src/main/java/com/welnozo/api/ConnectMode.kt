/*
 * Pairs an integer mode with its list of Config entries.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class ConnectMode(
    val configs: List<Config>,
    val mode: Int
)
