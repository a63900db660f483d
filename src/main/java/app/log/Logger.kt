package app.log

import timber.log.Timber

/**
 * The app's one logging object; every message goes to Timber.
 */
object Logger {
    /**
     * d, debug and log all write at debug level; only info and error differ.
     */
    fun d(msg: String) = Timber.d(msg)
    fun debug(msg: String) = Timber.d(msg)
    fun log(msg: String) = Timber.d(msg)
    fun info(msg: String) = Timber.i(msg)
    fun error(e: Throwable) = Timber.e(e)
}

fun String.printLog() = Logger.d(this)

fun logcat(msg: String) = Logger.log(msg)

fun logcatError(e: Throwable) = Logger.error(e)
