/*
 * Derives a 32-byte key from a seed along a path of indices using HMAC-SHA512. The master key and
 * chain code are the two halves of an HMAC of the seed. Each index then replaces both with the
 * halves of a new HMAC, keyed by the current chain code.
 */
package com.org.tokenup.sdk.impl.solana

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Ed25519 HD 派生的核心算法
 *
 * 实现了基于 HMAC-SHA512 的密钥派生。
 */
internal object Ed25519HD {

    // Ed25519 的 master key derivation 使用的 seed
    private val ED25519_SEED = "ed25519 seed".toByteArray()


    fun derive(seed: ByteArray, path: IntArray): ByteArray {
        // master key：HMAC-SHA512("ed25519 seed", seed)
        var k = hmacSha512(ED25519_SEED, seed)
        var key = k.copyOfRange(0, 32) // 前 32 字节为私钥
        var chainCode = k.copyOfRange(32, 64) // 后 32 字节为链码
        // 执行密钥派生循环：data = 0x00 || key || index(大端)
        for (idx in path) {
            val data = ByteArray(1 + key.size + 4)
            data[0] = 0x00
            System.arraycopy(key, 0, data, 1, key.size)
            // The index is written big-endian after the 1+32 byte prefix, so 0x8000002C becomes
            // bytes 80 00 00 2C at offsets 33 to 36.
            writeIntBE(idx, data, 1 + key.size)
            k = hmacSha512(chainCode, data)
            key = k.copyOfRange(0, 32)
            chainCode = k.copyOfRange(32, 64)
        }
        return key
    }

    private fun hmacSha512(key: ByteArray, data: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA512")
        mac.init(SecretKeySpec(key, "HmacSHA512"))
        return mac.doFinal(data)
    }

    private fun writeIntBE(value: Int, out: ByteArray, offset: Int) {
        out[offset] = (value shr 24).toByte()
        out[offset + 1] = (value shr 16).toByte()
        out[offset + 2] = (value shr 8).toByte()
        out[offset + 3] = value.toByte()
    }
}
