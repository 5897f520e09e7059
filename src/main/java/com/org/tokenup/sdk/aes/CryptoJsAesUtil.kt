/*
 * Encrypts and decrypts text in the OpenSSL salted layout that CryptoJS.AES reads and writes:
 * Base64 of the ASCII "Salted__" tag, then an 8-byte salt, then AES-CBC ciphertext. Both
 * directions pass the password and salt to evpBytesToKey, which derives a 32-byte key and a
 * 16-byte IV. The same password and salt therefore always give the same key and IV. encrypt draws
 * a fresh salt, and decrypt reads it back out of the data.
 */
package com.org.tokenup.sdk.aes

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * CryptoJS.AES 自动识别的 OpenSSL 格式 AES 加解密工具类：
 * - AES/CBC/PKCS7(PKCS5)
 * - 盐值大小：8 字节
 * - 支持：加密时生成带 "Salted__" 的密文；解密时自动识别并解析
 */
object CryptoJsAesUtil {

    private const val KEY_SIZE = 32      // 256bit
    private const val IV_SIZE = 16       // 128bit
    private const val SALT_SIZE = 8      // CryptoJS 是 8 字节盐
    private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private val SALTED_MAGIC = "Salted__".toByteArray(Charsets.US_ASCII)

    /** 加密：输出带 OpenSSL "Salted__" 头部的 Base64 密文 */
    fun encrypt(password: String, plainText: String): String {
        // A new random salt on each call means encrypting the same text twice gives different
        // output.
        val salt = ByteArray(SALT_SIZE).apply { SecureRandom().nextBytes(this) }
        val (key, iv) = evpBytesToKey(password.toByteArray(), salt, KEY_SIZE, IV_SIZE)

        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(plainText.toByteArray())

        // 拼接： "Salted__" + salt(8) + encrypted
        val result = ByteArray(SALTED_MAGIC.size + SALT_SIZE + encrypted.size)
        // The tag sits at bytes 0 to 7, the salt at 8 to 15 and the ciphertext from 16 on; decrypt
        // slices at the same offsets.
        System.arraycopy(SALTED_MAGIC, 0, result, 0, SALTED_MAGIC.size)
        System.arraycopy(salt, 0, result, SALTED_MAGIC.size, SALT_SIZE)
        System.arraycopy(encrypted, 0, result, SALTED_MAGIC.size + SALT_SIZE, encrypted.size)

        return Base64.getEncoder().encodeToString(result)
    }

    /** 解密：自动识别 "Salted__" 头部 */
    fun decrypt(password: String, base64CipherText: String): String {
        val data = Base64.getDecoder().decode(base64CipherText)
        require(data.size > IV_SIZE) { "Invalid ciphertext length" }

        val magic = data.copyOfRange(0, SALTED_MAGIC.size)
        // Input without the leading tag is rejected rather than treated as raw ciphertext.
        require(magic.contentEquals(SALTED_MAGIC)) { "Invalid OpenSSL Salted format" }

        val salt = data.copyOfRange(SALTED_MAGIC.size, SALTED_MAGIC.size + SALT_SIZE)
        val cipherBytes = data.copyOfRange(SALTED_MAGIC.size + SALT_SIZE, data.size)

        val (key, iv) = evpBytesToKey(password.toByteArray(), salt, KEY_SIZE, IV_SIZE)

        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val decrypted = cipher.doFinal(cipherBytes)
        return String(decrypted)
    }

    /** OpenSSL EVP_BytesToKey(MD5) 派生密钥与 IV */
    private fun evpBytesToKey(password: ByteArray, salt: ByteArray, keyLen: Int, ivLen: Int): Pair<ByteArray, ByteArray> {
        val md5 = MessageDigest.getInstance("MD5")
        var derived = byteArrayOf()
        var block = byteArrayOf()
        // Each MD5 round adds 16 bytes and 48 are needed, so there are three rounds. D1 =
        // MD5(password + salt), D2 = MD5(D1 + password + salt), and D3 = MD5(D2 + password +
        // salt).
        while (derived.size < keyLen + ivLen) {
            md5.reset()
            md5.update(block)
            md5.update(password)
            md5.update(salt)
            block = md5.digest()
            derived += block
        }
        // Bytes 0 to 31 become the key and bytes 32 to 47 the IV.
        return derived.copyOfRange(0, keyLen) to derived.copyOfRange(keyLen, keyLen + ivLen)
    }
}
