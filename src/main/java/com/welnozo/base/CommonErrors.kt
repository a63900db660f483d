/*
 * Shared ErrorInfo constants with codes -1 for null data, -2 for a server error and -3 for an
 * unknown error. Each getter returns the same instance every time.
 */
package com.welnozo.base

object CommonErrors {

    private val dataNullError = ErrorInfo(
        -1, "data is null"
    )
    fun getDataNullError() = dataNullError

    private val serverError = ErrorInfo(
        -2, "Server error. Please try again latter."
    )
    fun getServerError() = serverError

    private val unknownError = ErrorInfo(
        -3, "unknown exception"
    )
    fun getUnknownError() = unknownError
}
