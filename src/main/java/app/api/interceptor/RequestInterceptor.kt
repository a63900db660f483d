package app.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks every backend call for JSON.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
