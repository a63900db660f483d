/*
 * Reply model of a message and a status, defaulting to empty and zero.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class UploadData(
    val message: String = "",
    val status: Int = 0
)
