package com.welnozo.api

import com.google.gson.m_2
import com.welnozo.base.Result

/**
 * Both calls suspend, take a request body and share the UploadData result type.
 */
interface ServerApi {

    @n.G.o_2("/s/servers")
    suspend fun listServers(@n.G.a requestBody: m_2): Result<UploadData>

    @n.G.o_2("/s/useserver")
    suspend fun useServer(@n.G.a requestBody: m_2): Result<UploadData>
}
