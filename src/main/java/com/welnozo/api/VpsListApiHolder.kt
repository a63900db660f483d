/*
 * Creates one VpsListApi proxy from ApiClient.retrofit on first request, under a lock, and returns
 * it after.
 */
package com.welnozo.api

import app.api.ApiClient

object VpsListApiHolder {

    private val getVpsListApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ApiClient.retrofit
            .create(VpsListApi::class.java)
    }

    fun getVpsListApi() = getVpsListApi
}
