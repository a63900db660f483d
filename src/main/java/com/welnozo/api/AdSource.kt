/*
 * One ad source: a format type, placement ID and integer weight.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class AdSource(
    val adFormatType: String,
    val adPlaceID: String,
    val adWeight: Int
)
