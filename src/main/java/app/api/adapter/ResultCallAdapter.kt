package app.api.adapter

import com.welnozo.base.Result
import java.lang.reflect.Type
import n.d
import n.e

/**
 * type is returned unchanged from a(); b wraps each call in ResultCall.
 */
internal class ResultCallAdapter<T : Any>(
    private val type: Type
) : e<T, d<Result<T>>> {
    override fun a(): Type {
        return type
    }

    override fun b(call: d<T>): d<Result<T>> {
        return ResultCall(call)
    }
}
