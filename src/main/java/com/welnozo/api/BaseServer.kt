/*
 * One server entry with string fields, a load value and Java serialization.
 */
package com.welnozo.api

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Ping (default 200f) and isSelect are mutable, yet still count in equals and hashCode.
 */
@Keep
data class BaseServer(
    val alisa_name: String = "",
    val city: String = "",
    val country: String = "",
    val country_name: String = "",
    val group_name: String = "",
    val host: String = "",
    val icon: String = "",
    val load: Double = 0.0,
    val oports: String = "",
    val tports: String = "",

    var ping: Float = 200f,
    var isSelect: Boolean = false
): Serializable
