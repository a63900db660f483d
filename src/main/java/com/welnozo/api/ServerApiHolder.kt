/*
 * Creates one ServerApi proxy from ApiClient.retrofit on first request, under a lock, and returns
 * that same proxy after.
 */
package com.welnozo.api

import app.api.ApiClient

object ServerApiHolder {

    private val getServerApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ApiClient.retrofit
            .create(ServerApi::class.java)
    }

    fun getServerApi() = getServerApi
}
