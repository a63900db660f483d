/*
 * Retrofit service with two POST calls that each send a JSON body and get back a Result of
 * UploadData. Both are suspend functions and must run in a coroutine.
 */
package com.welnozo.api

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST
import com.welnozo.base.Result

interface ServerApi {

    @POST("/s/servers")
    suspend fun listServers(@Body requestBody: JsonObject): Result<UploadData>

    @POST("/s/useserver")
    suspend fun useServer(@Body requestBody: JsonObject): Result<UploadData>
}
