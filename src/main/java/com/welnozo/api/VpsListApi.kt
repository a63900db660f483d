package com.welnozo.api

import com.google.gson.m_2
import com.welnozo.base.Result

/**
 * Suspends and takes a request body; the response is wrapped in Result.
 */
interface VpsListApi {

    @n.G.o_2("/vpslist")
    suspend fun getVpsList(@n.G.a requestBody: m_2): Result<ServerData>
}
