/*
 * Abstract base for response models with a message and a status, marked @Keep so code shrinking
 * does not remove or rename it.
 */
package com.welnozo.base

import androidx.annotation.Keep

@Keep
abstract class BaseResponse(
    val message: String = "",
    val status: Int = 0,
)
