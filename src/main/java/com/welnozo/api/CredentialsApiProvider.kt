package com.welnozo.api

import lib.core.NetClient

/**
 * Built lazily once, guarded by a lock, on the first access.
 */
object CredentialsApiProvider {
    val credentialsApi by lazy(
        mode = LazyThreadSafetyMode.SYNCHRONIZED,
        initializer = {
            NetClient.retrofit().create(CredentialsApi::class.java)
        }
    )
}
