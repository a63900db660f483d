/*
 * Response holding five credential strings, each defaulting to empty, on top of BaseResponse.
 */
package com.welnozo.api

import androidx.annotation.Keep
import com.welnozo.base.BaseResponse

@Keep
data class CredentialsData(
    val ovpn: String = "",
    val password: String = "",
    val remoteId: String = "",
    val strongswan: String = "",
    val username: String = ""
): BaseResponse()
