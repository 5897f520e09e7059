/*
 * Pairs a plain ECKeyPair with its TRON Base58Check address. Instances come only from create,
 * which rebuilds the key pair from the Bip32 private key, hashes the 64-byte public key, puts 0x41
 * before the last 20 hash bytes and passes them to encode.
 */
package com.org.tokenup.sdk.impl.tron

import org.tron.trident.core.utils.Base58
import org.tron.trident.crypto.Hash
import org.tron.trident.utils.Numeric
import org.web3j.crypto.Bip32ECKeyPair
import org.web3j.crypto.ECKeyPair

class TronCredentials private constructor(
    val ecKeyPair: ECKeyPair,
    val address: String
) {
    companion object {
        fun create(keyPair: Bip32ECKeyPair): TronCredentials {
            val normalKeyPair = ECKeyPair.create(keyPair.privateKey)
            val publicKeyBytes = Numeric.toBytesPadded(normalKeyPair.publicKey, 64)

            val keccakHash = Hash.sha3(publicKeyBytes)
            val addrBytes = keccakHash.copyOfRange(12, 32)
            val tronAddr = ByteArray(21)
            tronAddr[0] = 0x41.toByte()
            System.arraycopy(addrBytes, 0, tronAddr, 1, 20)

            val base58Addr = encode(tronAddr)
            return TronCredentials(normalKeyPair, base58Addr)
        }

        // Base58Check 编码
        fun encode(input: ByteArray): String {
            // The first 4 bytes of a double SHA-256 are appended to the input; 21 bytes in gives
            // 25 bytes to Base58.
            val hash1 = Hash.sha256(input)
            val hash2 = Hash.sha256(hash1)
            val checksum = hash2.copyOfRange(0, 4)
            val addressBytes = ByteArray(input.size + 4)
            System.arraycopy(input, 0, addressBytes, 0, input.size)
            System.arraycopy(checksum, 0, addressBytes, input.size, 4)
            return Base58.encode(addressBytes)
        }
    }
}
