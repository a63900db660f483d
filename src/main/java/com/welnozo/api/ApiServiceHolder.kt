/*
 * Creates one IpLocationApi proxy from ApiClient.retrofit on first request, under a lock, and
 * returns that same proxy every time after.
 */
package com.welnozo.api

import app.api.ApiClient

object ApiServiceHolder {

    private val getApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ApiClient.retrofit
            .create(IpLocationApi::class.java)
    }

    fun getApiService() = getApiService
}
