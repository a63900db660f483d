/*
 * Config model of Item entries, their order strings, a default selection, an openPay flag and
 * payment fields.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class VpnGlobalSubConfig(
    val defaultSelect: String,
    val itemList: List<com.welnozo.api.Item>,
    val itemOrder: List<String>,
    val openPay: Boolean,
    val payPassword: String,
    val paymentIntroduce_productId: String
)
