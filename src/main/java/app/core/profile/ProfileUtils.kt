package app.core.profile

/**
 * [[INLINE]] counts only at the start of the text; -----BEGIN counts anywhere.
 */
object ProfileUtils {
    /**
     * True when the text itself carries the certificate (inline), false when it names a file.
     */
    fun isEmbedded(data: String): Boolean = data.startsWith("[[INLINE]]") || data.contains("-----BEGIN")
}
