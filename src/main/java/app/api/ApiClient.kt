/*
 * Builds the single Retrofit instance for the app when ApiClient is first touched: the init block
 * forces the lazy OkHttpClient, then attaches it together with the Result call adapter and the
 * Gson converter. Because the client reads AppContext.base.cacheDir and AppContext.isDebuggable,
 * AppContext.init must have run before ApiClient is first used, or the lateinit access throws.
 */
package app.api

import app.api.adapter.ResultCallAdapterFactory
import app.api.interceptor.RequestInterceptor
import app.util.AppContext
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    const val ZERO = 0

    val retrofit: Retrofit

    /**
     * Responses are cached on disk under cacheDir/http-cache, capped at 10 MiB (10 * 1024 * 1024
     * bytes).
     */
    private val okHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val maxCacheSize = 10 * 1024 * 1024

        val builder = OkHttpClient.Builder()
        val cacheDirectory = File(AppContext.base.cacheDir, "http-cache")
        val cache = Cache(cacheDirectory, maxCacheSize.toLong())

        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)

        val loggingInterceptor = HttpLoggingInterceptor()
        if (AppContext.isDebuggable) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        }
        // Logging is added before RequestInterceptor, so it logs each request as it was before
        // that interceptor ran.
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(RequestInterceptor())
        builder.retryOnConnectionFailure(true)
        builder.cache(cache)
        return@lazy builder.build()
    }

    init {
        val builder = Retrofit.Builder()
        builder.client(okHttpClient)
        builder.addCallAdapterFactory(ResultCallAdapterFactory())
        builder.addConverterFactory(GsonConverterFactory.create())
        // The system property "vpnfree.api" points the app at another backend (the stub server on this machine).
        builder.baseUrl(System.getProperty("vpnfree.api", "https://api.service.example/")!!)
        retrofit = builder.build()
    }
}
