/*
 * Retrofit service that posts a JSON body to /conf and decodes the reply as Result<ConfigData>.
 */
package com.welnozo.api

import com.google.gson.JsonObject
import com.welnozo.base.Result
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApi {

    @POST("/conf")
    suspend fun postConfig(@Body source: JsonObject): Result<ConfigData>
}
