/*
 * Five required strings; localPrice is held as text, not a number.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class Item(
    val itemDescription: String,
    val localPrice: String,
    val placeholderStr: String,
    val productId: String,
    val saveInfo: String
)
