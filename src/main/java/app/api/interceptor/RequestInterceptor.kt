package app.api.interceptor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welnozo.base.ApiException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks every backend call for JSON. An answer that carries a status other than 1 is thrown as an
 * ApiException with that status and message; answers without a status pass as they are.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        val response = chain.proceed(request)
        // peekBody leaves the body unread for the converter. A body that is not JSON gives null
        // here and passes unchanged.
        val answer = runCatching { JsonParser.parseString(response.peekBody(Long.MAX_VALUE).string()) }.getOrNull()
        val status = (answer as? JsonObject)?.get("status") ?: return response
        if (status.asInt != 1) {
            // Closed before the throw, as no caller will read this response.
            response.close()
            throw ApiException(status.asInt, answer.get("message")?.asString ?: "")
        }
        return response
    }
}
