/*
 * Creates one CredentialsApi proxy from ApiClient.retrofit on first access, synchronized so
 * concurrent first reads share it.
 */
package com.welnozo.api

import app.api.ApiClient

object CredentialsApiProvider {
    val credentialsApi by lazy(
        mode = LazyThreadSafetyMode.SYNCHRONIZED,
        initializer = {
            ApiClient.retrofit.create(CredentialsApi::class.java)
        }
    )
}
