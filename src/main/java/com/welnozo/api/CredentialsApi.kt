/*
 * Posts JSON to a URL the caller passes, because @POST names no path, and decodes
 * Result<CredentialsData>.
 */
package com.welnozo.api

import com.google.gson.JsonObject
import com.welnozo.base.Result
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface CredentialsApi {

    @POST
    suspend fun postCredentials(@Url url: String, @Body source: JsonObject): Result<CredentialsData>
}
