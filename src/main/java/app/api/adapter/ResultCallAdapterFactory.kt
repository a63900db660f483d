/*
 * Tells Retrofit which service methods return Result<T> and builds a ResultCallAdapter for them,
 * keyed by the inner type T.
 */
package app.api.adapter

import com.welnozo.base.Result
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Serves calls whose result is Result<T> (a suspend fun returning Result<T> is a Call<Result<T>>).
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit ask the next factory, so methods that are not Call<...>
        // keep their default handling.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != Result::class.java || resultType !is ParameterizedType) return null
        // Example: Call<Result<ConfigResponse>> gives an adapter for ConfigResponse;
        // getParameterUpperBound also resolves a wildcard such as Result<out X> to X.
        return ResultCallAdapter<Any>(getParameterUpperBound(0, resultType))
    }
}
