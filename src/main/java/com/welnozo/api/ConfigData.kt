/*
 * Response wrapper carrying a Data payload on top of BaseResponse.
 */
package com.welnozo.api

import androidx.annotation.Keep
import com.welnozo.base.BaseResponse

@Keep
data class ConfigData(
    val data: Data
): BaseResponse()
