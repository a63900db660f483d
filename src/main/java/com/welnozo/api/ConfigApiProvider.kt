package com.welnozo.api

import lib.core.NetClient

object ConfigApiProvider {
    /**
     * Created once on first use; the synchronized lazy stops racing threads from each building a
     * proxy.
     */
    val configApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { NetClient.retrofit().create(ConfigApi::class.java) })
}
