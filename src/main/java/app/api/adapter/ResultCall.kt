/*
 * Wraps a Retrofit Call so that every outcome reaches the caller as a successful Response carrying
 * a Result, never through the callback's onFailure. Enqueue maps a 2xx response with a body to
 * Success, a 2xx without a body to the data-null error, any non-2xx status to the server error,
 * and a thrown exception to a Failure. Cancel, request, state and timeout all go straight to the
 * wrapped call, and synchronous execute is refused.
 */
package app.api.adapter

import android.util.Log
import com.welnozo.base.ApiException
import com.welnozo.base.CommonErrors
import com.welnozo.base.Result
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultCall<T>(
    private val delegate: Call<T>
) : Call<Result<T>> {

    override fun enqueue(callback: Callback<Result<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    Log.i("http:", "onResponse() response.isSuccessful")
                    // A 2xx with an empty body, such as a 204, yields a Failure rather than
                    // Success(null), so a Success here always holds a body.
                    val result: Result<T> = if (response.body() == null) {
                        Result.Failure(
                            CommonErrors.getDataNullError().errorCode,
                            CommonErrors.getDataNullError().errorMsg
                        )
                    } else {
                        Result.Success(response.body() as T)
                    }
                    callback.onResponse(this@ResultCall, Response.success(result))
                } else {
                    Log.i("http:", "onResponse() response.isFail")
                    //http错误，如:404,500,exception
                    val result: Result.Failure = Result.Failure(
                        CommonErrors.getServerError().errorCode,
                        CommonErrors.getServerError().errorMsg
                    )
                    callback.onResponse(this@ResultCall, Response.success(result))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                val result: Result.Failure

                // An ApiException keeps its own code and message; any other throwable, such as a
                // timeout, gets the unknown-error code with its own message, falling back to the
                // default message when that is null.
                if (t is ApiException) {
                    //接受到客户端定义的exception
                    Log.i("http:", "onFailure() is ApiException")
                    result = Result.Failure(t.errorCode, t.errorMsg)
                } else {
                    Log.i("http:", "onFailure() is unknownException, throwable message: ${t.message}")
                    //未知异常
                    result = Result.Failure(
                        CommonErrors.getUnknownError().errorCode,
                        t.message ?: CommonErrors.getUnknownError().errorMsg
                    )
                }
                callback.onResponse(this@ResultCall, Response.success(result))
            }
        })
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun clone(): Call<Result<T>> {
        return m_3()
    }

    /**
     * Wraps a clone of the delegate, so the copy can be enqueued again independently of this call.
     */
    fun m_3(): Call<Result<T>> {
        return ResultCall(delegate.clone())
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun timeout(): Timeout = delegate.timeout()

    override fun execute(): Response<Result<T>> = throw UnsupportedOperationException("ResultCall is enqueued only")

}
