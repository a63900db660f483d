/*
 * Gathers standalone helpers for three areas: coroutine plumbing built on kotlinx.coroutines
 * internals, byte and stream handling for okio buffers and raw arrays, and Android conveniences
 * for views, intents, assets, certificates and JSON. The suppressions let these top-level
 * functions reach internal coroutine members such as makeCompletingOnce and Result.Failure. The
 * coroutine helpers pass results around in raw form: plain values, Result.Failure,
 * CompletedExceptionally or COROUTINE_SUSPENDED. toResultState, createFailure and toCompletedValue
 * convert between these forms. The click helpers share one view tag: singleClick reads it through
 * getLastClickTime and writes it through setLastClickTime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.module.openvpn.core

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View

import androidx.viewbinding.ViewBinding

import app.base.json.GsonHolder
import app.util.DeviceInfo
import app.util.AppContext
import app.core.profile.ProfileUtils

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.welnozo.api.ServerInfoBean
import com.welnozo.vpnfree.R

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.EOFException
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Character
import java.lang.Character as JavaCharacter
import java.lang.Short as JavaShort
import java.lang.Integer
import java.lang.Integer as JavaInteger
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Double as JavaDouble
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.Vector
import java.util.zip.GZIPInputStream

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.max
import kotlin.reflect.KClass

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.handleUncaughtCoroutineException as handleCoroutineExceptionImpl
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.resumeCancellableWith

import okio.Buffer
import okio.SegmentedByteString
import okio.internal.HEX_DIGIT_CHARS

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Turns a job's internal exceptional state into the boxed Result.Failure form, so a caller can
 * hand it on as a raw result value. Any other state passes through unchanged.
 */
internal fun <T> Any?.toResultState(continuation: Continuation<T>): Any? =
    if (this is CompletedExceptionally) createFailure(cause) else this

/**
 * Maps a byte position to the index of the segment that holds it. The first segments.size
 * directory entries are cumulative end offsets. For sizes 3 and 5 the directory is [3, 8].
 * Position 2 searches for 3, hits index 0 and returns 0. Position 3 searches for 4, misses both
 * entries and returns the insertion point 1.
 */
internal fun SegmentedByteString.segment(pos: Int): Int {
    val directory = this.directory
    // Searching for pos + 1 rather than pos makes the last byte of a segment land exactly on that
    // segment's end offset.
    val positionPlusOne = pos + 1
    // binary search
    var left = 0
    var right = segments.size - 1
    while (left <= right) {
        // The unsigned shift keeps the midpoint non-negative even if left + right overflows Int.
        val mid = (left + right).ushr(1)
        val value = directory[mid]
        when {
            value < positionPlusOne -> left = mid + 1
            value > positionPlusOne -> right = mid - 1
            else -> return mid
        }
    }
    // not found: the insertion point is the segment holding the position
    return left
}

/**
 * Writes the timestamp that getLastClickTime reads back. Both functions must use the same tag key,
 * or singleClick would never see an earlier click.
 */
fun <T : View> T.setLastClickTime(time: Long) {
    // tag key under which the last click time is stored
    this.setTag(1910298048, time)
}

/**
 * Dispatches the first resume through the context's interceptor. A throw during that dispatch goes
 * to completion as a failure instead of reaching the caller.
 */
internal fun Continuation<Unit>.startCoroutineSafely(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun <R, T> (suspend (R) -> T).runCoroutineSafely(r: R, completion: Continuation<T>) {
    try {
        // Builds the coroutine for r without starting it, wraps it with the interceptor, and then
        // resumes it with Unit to start the body on the dispatcher.
        createCoroutineUnintercepted(r, completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    // The coroutine was linked to its parent Job when it was built, so parent cancellation already applies to block.
    val result = try {
        // Runs block in the current thread with no dispatch. The result is COROUTINE_SUSPENDED,
        // the block's value, or a caught throwable wrapped as CompletedExceptionally.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            // Moves the scope coroutine to its completing state with the result. While child jobs
            // are still running this yields COMPLETING_WAITING_CHILDREN, so the caller is told to
            // suspend.
            val state = makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> {
                    // A failed block, or a failed child, surfaces to the caller as a thrown
                    // exception rather than a returned value.
                    throw state.cause
                }
                else -> state.unboxState()
            }
        }
    }
}

internal fun Any?.throwOnFailure() {
    // The receiver is a raw Result value. Only the boxed failure form throws, and success values
    // of any type pass.
    if (this is Result.Failure) throw exception
}

fun openUrlInBrowser(context: Context, url: String) {
    try {
        // Lets the system choose the app for the URL. Any failure, such as no app handling the
        // intent, is only logged and never reaches the caller.
        val intent = Intent(Intent.ACTION_VIEW);
        intent.data = Uri.parse(url);
        context.startActivity(intent);
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.e(e)
    }
}

/**
 * DispatchedContinuation already describes itself. For any other continuation, a toString that
 * throws falls back to the class name, and both forms end with the identity hash in hex.
 */
public fun Continuation<*>.describeContinuation(): String =
    when (this) {
        is DispatchedContinuation<*> -> toString()
        else -> runCatching { "$this@${identityHexString()}" }
            .getOrElse { "${javaClass.name}@${identityHexString()}" }
    }

fun sendEmail(context: Context, address: String) {
    try {
        // The mailto scheme limits the chooser to apps that can send mail.
        val mailto = "mailto:$address"
        val uri = Uri.parse(mailto)
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(Intent.EXTRA_EMAIL, uri)
        context.startActivity(
            Intent.createChooser(
                intent,
                context.resources.getString(R.string.select_email)
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.e(e)
    }
}

/**
 * Converts a byte to two hex digits, high nibble first. The 0x0f masks undo sign extension. For
 * -1, toInt gives -1, and both nibbles mask to 15, so the digit for 15 appears twice.
 */
fun Byte.byteToHex(): String {
    val i = HEX_DIGIT_CHARS[this.toInt() shr 4 and 0x0f];
    val j = HEX_DIGIT_CHARS[this.toInt() and 0x0f];

    val chars = CharArray(2)
    chars[0] = i
    chars[1] = j;
    return String(chars)
}

/**
 * Success without a handler yields the bare value. Success with a handler wraps the value with the
 * handler in CompletedWithCancellation, and failure becomes CompletedExceptionally.
 */
fun <T> Result<T>.toCompletedValue(handler: ((cause: Throwable) -> Unit)?): Any? {
     val exception = exceptionOrNull()
     return if (exception == null) {
         val value = getOrNull()
         when {
             handler != null -> CompletedWithCancellation(value, handler)
             else -> value
         }
     } else {
         CompletedExceptionally(exception)
     }
}

/**
 * Inflates a whole gzip payload in memory. Malformed or truncated input makes GZIPInputStream
 * throw an IOException, which is passed to the caller.
 */
@Throws(IOException::class)
fun gunzip(data: ByteArray): ByteArray {
    val out = ByteArrayOutputStream()
    val bis = data.inputStream()

    val gis = GZIPInputStream(bis)
    val buf = ByteArray(20 * 1024)
    var size = gis.read(buf)
    // A read of -1 marks the end of the decompressed data. Each chunk of up to 20 KiB is appended
    // in order.
    while (size >= 0) {
        out.write(buf, 0, size)
        size = gis.read(buf)
    }
    gis.close()

    return out.toByteArray()
}

@Throws(JSONException::class)
fun toServerInfoJson(currentServer: ServerInfoBean): JsonObject {
    val mJSONObject = JSONObject()
    mJSONObject.put("country", DeviceInfo.country)
    mJSONObject.put("ver", DeviceInfo.versionCode)
    mJSONObject.put("plmn", DeviceInfo.networkOperator)
    mJSONObject.put("sdk", DeviceInfo.sdkVersion)
    mJSONObject.put("simCountryIos", DeviceInfo.simCountryIso2)
    mJSONObject.put("lang", DeviceInfo.language)
    mJSONObject.put("aid", DeviceInfo.androidId)
    mJSONObject.put("pkg", DeviceInfo.packageName)

    val serverJson = JSONObject()
    serverJson.put("auto", currentServer.auto)
    serverJson.put("pingTime", currentServer.pingTime)
    serverJson.put("serverIp", currentServer.serverIp)

    val portsJson = JSONArray()
    // An empty portsInfo still writes an empty portsInfo array.
    currentServer.portsInfo.forEach {
        val portJson = JSONObject()
        portJson.put("port", it.port)
        portJson.put("status", it.status)
        portJson.put("times", it.times)
        portJson.put("type", it.type)
        portsJson.put(portJson)
    }
    serverJson.put("portsInfo", portsJson)

    mJSONObject.put("currentServer", serverJson)

    return fromJson(mJSONObject.toString(), parameterizedType(JsonObject::class.java))
}

internal fun createScope(context: CoroutineContext): CoroutineScope {
    // A context without a Job gets a fresh one, so the scope always has something that can be
    // cancelled. A Job already present is kept as is.
    return ContextScope(if (context[Job] != null) context else context + Job())
}

/**
 * Performs no bounds checks. Both ranges must lie inside their arrays, or indexing throws. A
 * byteCount of 0 always matches.
 */
fun regionMatches(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

fun Job.cancelJob() {
    // A null cause makes the job create its default CancellationException.
    cancel(null)
}

/**
 * A context with no Job never throws. Otherwise an inactive job throws its own cancellation
 * exception.
 */
fun CoroutineContext.ensureActive() {
    get(Job)?.let { job ->
        if (!job.isActive) throw job.getCancellationException()
    }
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // OR-ing two Longs gives a negative value exactly when either one is negative, so a single
    // comparison rejects both. For example, size 10, offset 4, byteCount 7 fails because 10 - 4 is
    // less than 7.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

/**
 * A null receiver does nothing. When the body already failed, a failure in close is added as
 * suppressed, so the original cause stays the one that is seen.
 */
fun Closeable?.closeFinally(cause: Throwable?): Unit = when {
    this == null -> {
    }
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}

fun createFailure(exception: Throwable): Any {
    return Result.Failure(exception)
}

suspend fun delay(timeMillis: Long) {
    // Zero and negative times return at once, without suspending.
    if (timeMillis <= 0) return // don't delay
    return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
        if (timeMillis < Long.MAX_VALUE) {
            (cont.context[ContinuationInterceptor] as? Delay ?: DefaultDelay).scheduleResumeAfterDelay(timeMillis, cont)
        }
    }
}

/**
 * A single element folds by applying operation once, with itself as the only element.
 */
fun <R> CoroutineContext.Element.fold(r: R, operation: (R, CoroutineContext.Element) -> R): R {
    return operation(r, this)
}

fun <T> fromJson(json: String, type: Type): T {
    return GsonHolder.gson.fromJson(json, type)
}

/**
 * Returns this element only when its key is the same key object, with no matching against
 * subtypes.
 */
fun <E : CoroutineContext.Element> CoroutineContext.Element.getPolymorphicElement(key: CoroutineContext.Key<E>): E? {
    @Suppress("UNCHECKED_CAST")
    return if (this.key == key) this as E else null
}

fun String.loadCertificates(): Array<Certificate> {
    val certificateFactory = CertificateFactory.getInstance("X.509")
    val certificates = Vector<Certificate>()
    // 如果是true说明输入的直接是证书内容
    if (ProfileUtils.isEmbedded(this)) {
        var end = indexOf("-----BEGIN CERTIFICATE-----")
        do {
            val start = max(0, end)
            certificates.add(certificateFactory.generateCertificate(substring(start).toByteArray().inputStream()));
            // Searching from start + 1 skips the marker just parsed. The loop ends once indexOf
            // returns -1.
            end = indexOf("-----BEGIN CERTIFICATE-----", start + 1)
        } while (end > 0)
        return certificates.toTypedArray()
    } else {
        // otherwise the string is the path of a certificate file
        return arrayOf(certificateFactory.generateCertificate(FileInputStream(this)));
    }
}

fun Any.getSimpleClassName(): String {
    return this.javaClass.simpleName
}

fun loadFlagBitmap(country: String?): Bitmap {
    return try {
        var inputStream = when {
            // A null or empty country selects the default flag.
            country.isNullOrEmpty() -> AppContext.context.assets.open("flag/DEFAULT.webp")
            else -> AppContext.context.assets.open("flag/$country.webp")
        }
        inputStream.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        Timber.e(e)
        val inputStream = AppContext.context.assets.open("flag/DEFAULT.webp")
        inputStream.use { BitmapFactory.decodeStream(it) }
    }
}

fun Any?.identityHexString(): String {
    // Uses the identity hash, so the result does not depend on any overridden hashCode.
    return Integer.toHexString(System.identityHashCode(this))
}

@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val jClass = (this as ClassBasedDeclarationContainer).jClass as Class<T>
        // Primitive classes map to their wrapper classes. For example, Int::class backs onto int
        // and yields java.lang.Integer, and Unit-like void yields Void.
        return if (jClass.isPrimitive) {
            when (jClass.name) {
                "boolean" -> JavaBoolean::class.java
                "byte" -> JavaByte::class.java
                "char" -> JavaCharacter::class.java
                "short" -> JavaShort::class.java
                "int" -> JavaInteger::class.java
                "float" -> JavaFloat::class.java
                "long" -> JavaLong::class.java
                "double" -> JavaDouble::class.java
                "void" -> Void::class.java
                else -> jClass
            } as Class<T>
        } else {
            jClass
        }
    }

/**
 * Runs block on a click unless the last accepted click on this view was less than interval ms ago.
 */
fun <T : View> T.singleClick(interval: Long = 1000L, block: (T) -> Unit) {
    // With the default 1000 ms interval, clicks at 5000, 5800 and 6100 run, are ignored, and run.
    // An ignored click does not update the stored time, and a gap of exactly interval is rejected.
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - getLastClickTime() > interval) {
            setLastClickTime(now)
            block(this)
        }
    }
}

fun <T : View> T.getLastClickTime(): Long {
    // A missing tag, or a tag that is not a Long, counts as time 0. Because of this, the first
    // click always passes.
    return this.getTag(1910298048) as? Long ?: 0L
}

fun parameterizedType(rawType: Type, vararg typeArguments: Type): Type {
    return TypeToken.getParameterized(rawType, *typeArguments).type
}

internal fun handleUncaughtException(context: CoroutineContext, exception: Throwable) {
    try {
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) {
            // Returning here keeps the global handling from also seeing the exception.
            handler.handleException(context, exception)
            return
        }
    } catch (handlerException: Throwable) {
        // a failing handler is reported with the original exception attached as suppressed
        var reported = exception
        // When the handler rethrows the same exception, that exception is reported unwrapped, so
        // it is never added to itself as suppressed.
        if (exception !== handlerException) {
            val wrapped = RuntimeException("Exception while trying to handle coroutine exception", handlerException)
            wrapped.addSuppressed(exception)
            reported = wrapped
        }
        handleCoroutineExceptionImpl(context, reported)
        return
    }
    // no handler in the context: fall back to the global handling
    handleCoroutineExceptionImpl(context, exception)
}

@Suppress("UNCHECKED_CAST")
public inline fun <VB : ViewBinding> Any.inflateBindingWithGeneric(layoutInflater: LayoutInflater): VB? {
    // Only the direct superclass is examined, and its first type argument must be a concrete
    // ViewBinding class. A type variable in that position fails the cast, is caught, and yields
    // null.
    javaClass.genericSuperclass?.let {
        if (it is ParameterizedType) {
            try {
                val vbClass = it.actualTypeArguments[0] as Class<VB>
                if (!ViewBinding::class.java.isAssignableFrom(vbClass)) return null
                val inflateMethod = vbClass.getMethod("inflate", LayoutInflater::class.java)
                // The generated inflate is static, which is why the receiver passed to invoke is
                // null.
                return inflateMethod.invoke(null, layoutInflater) as VB
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    return null
}

fun Job.registerCompletionHandler(
    onCancelling: Boolean = false,
    invokeImmediately: Boolean = true,
    handler: (cause: Throwable?) -> Unit
): DisposableHandle {
    // With invokeImmediately true, a job that has already completed runs handler right away.
    return invokeOnCompletion(onCancelling, invokeImmediately, handler)
}

/**
 * A scope whose context has no Job is treated as active.
 */
public val CoroutineScope.isActive: Boolean get() = coroutineContext[Job]?.isActive ?: true

fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        // Examines at most the first 64 bytes and decodes at most 16 code points, so large buffers
        // cost the same. The copy leaves the receiver's contents unread. An empty buffer counts as
        // UTF-8.
        val byteCount = size.coerceAtMost(64)
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            // Tabs, newlines and other whitespace control characters are allowed. Any other
            // control code point marks the data as binary.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (_: EOFException) {
        return false // Truncated UTF-8 sequence.
    }

}

fun InputStream.readBytes(): ByteArray {
    // Sizing the buffer from available() avoids regrowth for streams that report their length. The
    // stream is read to its end but is never closed here.
    val buffer = ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, this.available()))
    val bytes = ByteArray(DEFAULT_BUFFER_SIZE)
    var bytesRead = this.read(bytes)
    while (bytesRead >= 0) {
        buffer.write(bytes, 0, bytesRead)
        bytesRead = this.read(bytes)
    }
    return buffer.toByteArray()
}

fun CoroutineContext.Element.minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    // A lone element removed by its own key leaves the empty context. Any other key leaves the
    // element unchanged.
    return if (this.key == key) EmptyCoroutineContext else this
}

/**
 * Adds a [context] to this element and returns the combined context.
 * Does not modify the original element.
 */
public operator fun CoroutineContext.Element.plus(context: CoroutineContext): CoroutineContext =
    context.fold<CoroutineContext>(this) { acc, element ->
        val removed = acc.minusKey(element.key)
        // Each incoming element first drops any entry with the same key, so the right-hand side
        // wins on duplicates. An empty remainder means the element stands alone.
        if (removed === EmptyCoroutineContext) element else {
            // make sure interceptor is always last in the context (and thus is fast to get when present)
            val interceptor = removed[ContinuationInterceptor]
            if (interceptor == null) CombinedContext(removed, element) else {
                val left = removed.minusKey(ContinuationInterceptor)
                // For a dispatcher plus a context holding Job, the fold gives Combined(Job,
                // dispatcher), which keeps the interceptor at the outer end.
                if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                    CombinedContext(CombinedContext(left, element), interceptor)
            }
        }
    }
