/*
 * Derives TRON key pairs from a mnemonic and turns secp256k1 keys into TRON addresses. The 64-byte
 * public key is hashed with Hash.sha3, the last 20 hash bytes get a 0x41 prefix, and the 21 bytes
 * are Base58Check-encoded. decodeBase58Check reverses that encoding and verifies the checksum.
 */
package com.org.tokenup.sdk.impl.tron

import org.tron.trident.utils.Numeric
import org.web3j.crypto.Bip32ECKeyPair
import org.web3j.crypto.ECKeyPair

object TridentUtils {

    fun fromKeyPair(keyPair: ECKeyPair): String {
        val publicKey = keyPair.publicKey
        // Padding to 64 bytes keeps any leading zero bytes of the public key, so the hash input
        // length is always 64.
        val hash = org.tron.trident.crypto.Hash.sha3(Numeric.toBytesPadded(publicKey, 64))
        val address = ByteArray(21)
        address[0] = 0x41.toByte()
        // Bytes 12 to 31 of the 32-byte hash are its last 20 bytes; they are copied in after the
        // prefix byte.
        System.arraycopy(hash, 12, address, 1, 20)
        return encodeCheck(address)
    }

    fun deriveTronKeyPair(mnemonic: String?): ECKeyPair {
        try {
            val seed = com.org.tokenup.sdk.core.Bip39.mnemonicToSeed(mnemonic, "")
            val masterKeyPair = Bip32ECKeyPair.generateKeyPair(seed)
            // The path is m/44'/195'/0'/0/0 with an empty passphrase; only the first three levels
            // are hardened.
            val path = intArrayOf(
                44 or 0x80000000.toInt(),
                195 or 0x80000000.toInt(),
                0 or 0x80000000.toInt(),
                0,
                0
            )
            val derivedKeyPair = Bip32ECKeyPair.deriveKeyPair(masterKeyPair, path)
            // Rebuilt from the private key alone, so the caller gets a plain ECKeyPair.
            return ECKeyPair.create(derivedKeyPair.privateKey)
        } catch (e: Exception) {
            throw IllegalStateException("Derive TRON key failed", e)
        }
    }

    /**
     * Gives the same address as fromKeyPair, but starts from raw private key bytes.
     */
    fun fromPrivateKey(privateKeyBytes: ByteArray): String {
        val keyPair = ECKeyPair.create(privateKeyBytes)
        val publicKey = keyPair.publicKey
        val hash = org.tron.trident.crypto.Hash.sha3(Numeric.toBytesPadded(publicKey, 64))
        val addr = hash.copyOfRange(12, 32)
        val prefixed = ByteArray(21)
        prefixed[0] = 0x41.toByte()
        System.arraycopy(addr, 0, prefixed, 1, 20)
        return encodeCheck(prefixed)
    }

    private fun encodeCheck(input: ByteArray): String {
        // The first 4 bytes of the double SHA-256 are appended, so a 21-byte address becomes 25
        // bytes before Base58.
        val checksum = org.tron.trident.crypto.Hash.sha256(org.tron.trident.crypto.Hash.sha256(input))
        val full = ByteArray(input.size + 4)
        System.arraycopy(input, 0, full, 0, input.size)
        System.arraycopy(checksum, 0, full, input.size, 4)
        return org.tron.trident.core.utils.Base58.encode(full)
    }

    fun decodeBase58Check(input: String): ByteArray {
        val decoded = org.tron.trident.core.utils.Base58.decode(input)
        // A string with exactly 4 decoded bytes passes this check and yields empty data.
        if (decoded.size < 4) throw IllegalArgumentException("Invalid Base58 string")
        val data = decoded.copyOfRange(0, decoded.size - 4)
        val checksum = decoded.copyOfRange(decoded.size - 4, decoded.size)
        val doubleHash = org.tron.trident.crypto.Hash.sha256(org.tron.trident.crypto.Hash.sha256(data))
        val checkBytes = doubleHash.copyOfRange(0, 4)
        for (i in 0 until 4) {
            if (checkBytes[i] != checksum[i]) {
                throw IllegalArgumentException("Base58 checksum invalid")
            }
        }
        return data
    }
}
