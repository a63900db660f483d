/*
 * Pairs an error code with a message and compares by value: two instances are equal when both
 * fields match. hashCode is 31 * errorCode + errorMsg.hashCode(), so code 2 gives 62 plus the
 * message hash, and equal instances hash alike.
 */
package com.welnozo.base

class ErrorInfo(
    val errorCode: Int,
    val errorMsg: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorInfo) return false

        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorCode
        result = 31 * result + errorMsg.hashCode()
        return result
    }

    override fun toString(): String {
        return "Error(errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
