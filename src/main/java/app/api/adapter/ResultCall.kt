package app.api.adapter

import android.util.Log
import com.welnozo.base.ApiException
import com.welnozo.base.CommonErrors
import com.welnozo.base.Result
import k.F
import n.d
import n.f_2
import n.z

/**
 * Every outcome, including HTTP errors and thrown exceptions, is handed to callback.a wrapped in a
 * Result, never to the other callback method.
 */
class ResultCall<T>(
    private val delegate: d<T>
) : d<Result<T>> {

    override fun L(callback: f_2<Result<T>>) {
        delegate.L(object : f_2<T> {
            override fun a(call: d<T>, response: z<T>) {
                if (response.d()) {
                    Log.i("http:", "onResponse() response.isSuccessful")
                    // A successful status with no body still becomes a Failure, using
                    // dataNullError.
                    val result: Result<T> = if (response.a() == null) {
                        Result.Failure(
                            CommonErrors.Instance.dataNullError.errorCode,
                            CommonErrors.Instance.dataNullError.errorMsg
                        )
                    } else {
                        Result.Success(response.a() as T)
                    }
                    callback.a(this@ResultCall, z.f(result))
                } else {
                    // Any unsuccessful status maps to the same serverError code; the actual status
                    // is not kept.
                    Log.i("http:", "onResponse() response.isFail")
                    //http错误，如:404,500,exception
                    val result: Result.Failure = Result.Failure(
                        CommonErrors.Instance.serverError.errorCode,
                        CommonErrors.Instance.serverError.errorMsg
                    )
                    callback.a(this@ResultCall, z.f(result))
                }
            }

            override fun b(call: d<T>, t: Throwable) {
                val result: Result.Failure

                // An ApiException keeps its own code and message.
                if (t is ApiException) {
                    //接受到客户端定义的exception
                    Log.i("http:", "onFailure() is ApiException")
                    result = Result.Failure(t.errorCode, t.errorMsg)
                } else {
                    // Other throwables use the unknownError code, with the throwable's message
                    // when there is one.
                    Log.i("http:", "onFailure() is unknownException, throwable message: ${t.message}")
                    //未知异常
                    result = Result.Failure(
                        CommonErrors.Instance.unknownError.errorCode,
                        t.message ?: CommonErrors.Instance.unknownError.errorMsg
                    )
                }
                callback.a(this@ResultCall, z.f(result))
            }
        })
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun clone(): d<Result<T>> {
        return m_3()
    }

    /**
     * Wraps the delegate's m_3 result in a new ResultCall, so a clone still yields Results.
     */
    override fun m_3(): d<Result<T>> {
        return ResultCall(delegate.m_3())
    }

    override fun g(): F {
        return delegate.g()
    }

    override fun h(): Boolean {
        return delegate.h()
    }

}
