/*
 * AES/CBC helpers with two key schemes. The password and iv texts are padded into a 32-character
 * key and a 16-character IV for the Base64 encrypt and decrypt pair. encryptWeb instead parses a
 * hex key and takes its IV from the key's first 16 hex digits. The string-level encrypt and
 * decrypt catch exceptions and return the input content unchanged, so callers always get a string
 * back.
 */
package com.im.halochat.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES工具类
 */
object AesCBCUtil {
    private const val CipherMode = "AES/CBC/PKCS7Padding"

    private fun createKey(key: String?): SecretKeySpec {
        val realKey = StringBuilder(32).apply {
            append(key ?: "")
            // 不足 32 位以空字符补齐，超出则截断
            setLength(32)
        }.toString()
        return SecretKeySpec(realKey.toByteArray(), "AES")
    }

    /**
     * Unlike createKey, this pads with the character '0', so "abc" becomes "abc0000000000000";
     * longer inputs keep only their first 16 characters.
     */
    private fun createIV(password: String?): IvParameterSpec {
        val realIv = StringBuilder(16).apply {
            append(password ?: "")
            while (length < 16) {
                append("0")
            }
            if (length > 16) {
                setLength(16)
            }
        }
        return IvParameterSpec(realIv.toString().toByteArray())
    }

    private fun encrypt(content: ByteArray, password: String, iv: String): ByteArray? {
        try {
            val key = createKey(password)
            val cipher = Cipher.getInstance(CipherMode).apply {
                val iv = createIV(iv)
                init(Cipher.ENCRYPT_MODE, key, iv)
            }

            return cipher.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 返回base64Str
     */
    fun encrypt(content: String, password: String, iv: String): String {
        return try {
            val toBase = Base64.encodeToString(
                encrypt(content.toByteArray(), password, iv),
                Base64.DEFAULT
            )
            // Base64.DEFAULT inserts line breaks, so newlines are removed to give a single-line
            // result.
            toBase.trim().toString().replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            content
        }
    }

    /**
     * IV 取密钥前 16 个十六进制字符，不足 16 字节补零
     */

    fun encryptWeb(data: String, secretKey: String): String {
        val key = hexStringToByteArray(secretKey)
        // Sixteen hex digits give 8 bytes, and hexStringToByteArrayIv fills them out with 8 zero
        // bytes to reach the 16-byte block size. secretKey must have at least 16 characters, or
        // substring throws.
        val iv = hexStringToByteArrayIv(secretKey.substring(0, 16))
        val secretKeySpec = SecretKeySpec(key, "AES")

        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance(CipherMode)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec)
        val encryptedData = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encryptedData, Base64.DEFAULT).trim().toString().replace("\n", "")
    }

    /**
     * Reads two hex digits per byte; for example, "0aff" gives 0x0a and 0xff, stored as -1. A
     * trailing odd digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    fun hexStringToByteArray(hex: String): ByteArray {
        val len = hex.length / 2
        val bytes = ByteArray(len)
        for (i in 0 until len) {
            val index = i * 2
            val hexPair = hex.substring(index, index + 2)
            bytes[i] = hexPair.toInt(16).toByte()
        }
        return bytes
    }
    /**
     * The array is at least minLength long, so "0a0b" yields 0x0a, 0x0b and fourteen zero bytes;
     * longer input keeps all of its bytes.
     */
    fun hexStringToByteArrayIv(hex: String, minLength: Int = 16): ByteArray {
        val len = hex.length / 2
        val bytes = ByteArray(maxOf(len, minLength))
        for (i in 0 until len) {
            val index = i * 2
            val hexPair = hex.substring(index, index + 2)
            bytes[i] = hexPair.toInt(16).toByte()
        }

        // 如果生成的数组小于 minLength，则添加零字节
        for (i in len until minLength) {
            bytes[i] = 0x00
        }

        return bytes
    }

    /**
     * CBC 模式解密
     */
    private fun decrypt(content: ByteArray, password: String, iv: String): ByteArray? {
        try {
            val key = createKey(password)
            val cipher = Cipher.getInstance(CipherMode).apply {
                val iv = createIV(iv)
                init(Cipher.DECRYPT_MODE, key, iv)
            }
            return cipher.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 解密base64加密内容
     * 返回解密后字符串，解密失败、结果为空白或异常时返回原始content
     */
    fun decrypt(content: String, password: String, iv: String): String {
        return try {
            val base64 = Base64.decode(content, Base64.DEFAULT)

            val segmentKey = decrypt(base64, password, iv)
            if (segmentKey != null) {
                // String(bytes) decodes with the platform default charset, which is UTF-8 on
                // Android.
                val result = String(segmentKey)
                if (result.isNotBlank()) return result
            }

            content
        } catch (e: Exception) {
            e.printStackTrace()
            content
        }
    }
}
