/*
 * Sealed outcome returned by the service interfaces: Success holds data of type T, and Failure
 * holds an error code and a message. Failure extends Result<Nothing>, and because T is declared
 * out, it fits any Result<T>. Both subclasses give value equality the way data classes do.
 */
package com.welnozo.base

sealed class Result<out T> {
    class Success<T>(val data: T) : Result<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) return false

            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            // Null data hashes to 0, so two Success(null) values are equal and hash alike.
            return data?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    class Failure(
        val errorCode: Int,
        val errorMsg: String
    ) : Result<Nothing>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure) return false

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
            return "Failure(errorCode=$errorCode, errorMsg=$errorMsg)"
        }
    }
}
