/*
 * Creates the ConfigApi proxy from ApiClient.retrofit once, on first access, under a lock.
 */
package com.welnozo.api

import app.api.ApiClient

object ConfigApiProvider {
    val configApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { ApiClient.retrofit.create(ConfigApi::class.java) })
}
