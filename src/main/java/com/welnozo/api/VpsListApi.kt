/*
 * Retrofit service with one suspend POST call that sends a JSON body and gets back a Result of
 * ServerData.
 */
package com.welnozo.api

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST
import com.welnozo.base.Result

interface VpsListApi {

    @POST("/vpslist")
    suspend fun getVpsList(@Body requestBody: JsonObject): Result<ServerData>
}
