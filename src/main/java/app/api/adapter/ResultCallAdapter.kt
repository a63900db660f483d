/*
 * Hands Retrofit the body type given at construction and wraps each created Call in a ResultCall.
 */
package app.api.adapter

import com.welnozo.base.Result
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class ResultCallAdapter<T : Any>(
    private val type: Type
) : CallAdapter<T, Call<Result<T>>> {
    override fun responseType(): Type {
        return type
    }

    override fun adapt(call: Call<T>): Call<Result<T>> {
        return ResultCall(call)
    }
}
