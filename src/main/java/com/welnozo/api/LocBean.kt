/*
 * Five required strings plus a non-null Boolean result flag, all immutable.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class LocBean(
        val city: String,
        val country_long: String,
        val country_short: String,
        val region: String,
        val result: Boolean,
        val ip: String
)
