/*
 * Describes one ad placement: its sources, request and show flags.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class AdCfg(
    val adName: String,
    val adSources: List<AdSource>,
    val isReq: Boolean,
    val isShow: Boolean,
    val navCloseBtn: NavCloseBtn
)
