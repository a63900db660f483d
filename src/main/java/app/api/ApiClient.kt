package app.api

import app.api.adapter.ResultCallAdapterFactory
import app.api.interceptor.RequestInterceptor
import app.util.AppContext
import java.io.File
import java.util.concurrent.TimeUnit
import k.D
import k.d
import n.A

object ApiClient {
    const val ZERO = 0

    val retrofit: A

    /**
     * Built once under a lock on first use; the init block below reads it, so this declaration
     * must stay above init or the delegate is still null there.
     */
    private val okHttpClient: D by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // 10 * 1024 * 1024 = 10485760 bytes, passed as a Long.
        val maxCacheSize = 10 * 1024 * 1024

        val builder = D.a()
        // Kept under the app cache dir, which the system may clear when storage runs low.
        val cacheDirectory = File(AppContext.base.cacheDir, "http-cache")
        val cache = d(cacheDirectory, maxCacheSize.toLong())

        builder.c(30, TimeUnit.SECONDS)
        builder.y(10, TimeUnit.SECONDS)
        builder.A(10, TimeUnit.SECONDS)

        val loggingInterceptor = k.O.a()
        // Debuggable builds pick BODY, all others BASIC.
        if (AppContext.isDebuggable) {
            loggingInterceptor.c(k.O.a.a_2.BODY)
        } else {
            loggingInterceptor.c(k.O.a.a_2.BASIC)
        }
        builder.a(loggingInterceptor)
        builder.a(RequestInterceptor())
        builder.z(true)
        builder.b(cache)
        return@lazy D(builder)
    }

    /**
     * Reads AppContext.base, so AppContext.init must have run before ApiClient is first touched.
     */
    init {
        val builder = A.b()
        builder.e(okHttpClient)
        builder.a(ResultCallAdapterFactory())
        builder.b(n.F.a.a.c())
        builder.c("https://api.service.example/")
        retrofit = builder.d()
    }
}
