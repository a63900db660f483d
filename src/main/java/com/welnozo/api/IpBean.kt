/*
 * Immutable record of seven required non-null strings; none has a default.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class IpBean(
        val city: String,
        val country: String,
        val ip: String,
        val loc: String,
        val org: String,
        val postal: String,
        val region: String
)
