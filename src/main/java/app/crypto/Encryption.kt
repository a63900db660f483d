package app.crypto

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's own cache format: what encrypt writes, decryptData reads back (AES/CBC).
 */
object Encryption {
    /**
     * The first 16 bytes of a SHA-256 digest give an AES-128 key. encrypt and decryptData share
     * key and iv, so each reads what the other wrote.
     */
    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("vpnfree-cache".toByteArray()).copyOf(16), "AES")
    private val iv = IvParameterSpec(ByteArray(16))

    fun encrypt(data: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE).doFinal(data)

    /**
     * Input whose length is not a multiple of 16 bytes throws.
     */
    fun decryptData(data: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(data)

    private fun cipher(mode: Int): Cipher {
        // A new Cipher for each call, because a Cipher holds state between init and doFinal.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, key, iv)
        return cipher
    }

    /**
     * SHA-1 of the app's first signing certificate, in hex; empty when the package has none.
     */
    @Suppress("DEPRECATION")
    fun getSign(context: Context): String {
        val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val first = signatures?.firstOrNull() ?: return ""
        return MessageDigest.getInstance("SHA-1").digest(first.toByteArray()).joinToString("") { String.format("%02x", it) }
    }
}
