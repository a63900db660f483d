/*
 * Config model of the vgfUpt flag, its text, and min and max version integers.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class VpnGlobalUptConfig(
    val vgfUpt: Boolean,
    val vgfUptText: String,
    val vgfUptVerMax: Int,
    val vgfUptVerMin: Int
)
