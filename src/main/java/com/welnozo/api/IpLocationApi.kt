/*
 * Both calls POST without a body to a URL the caller passes, decoding IpBean or LocBean results.
 */
package com.welnozo.api

import com.welnozo.base.Result
import retrofit2.http.POST
import retrofit2.http.Url

interface IpLocationApi {

    @POST
    suspend fun fetchIpInfo(@Url url : String): Result<IpBean>

    @POST
    suspend fun fetchLocation(@Url url : String): Result<LocBean>
}
