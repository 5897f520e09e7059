package com.org.tokenup.sdk.impl.tron

import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Hash
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

/**
 * Signs a Tron transaction given as raw_data hex: secp256k1 over SHA-256 of the raw data (the
 * transaction id), as hex r (32 bytes) + s (32 bytes) + v (1 byte).
 */
object TronTransactionSigner {

    fun signRawData(rawDataHex: String, privateKey: String): String {
        val ecPair = ECKeyPair.create(Numeric.hexStringToByteArray(privateKey.removePrefix("0x")))
        val hash = Hash.sha256(Numeric.hexStringToByteArray(rawDataHex))
        val signature = Sign.signMessage(hash, ecPair, false)
        val bytes = ByteArray(65)
        System.arraycopy(signature.r, 0, bytes, 0, 32)
        System.arraycopy(signature.s, 0, bytes, 32, 32)
        if (signature.v.isNotEmpty()) bytes[64] = signature.v[0]
        return Numeric.toHexStringNoPrefix(bytes)
    }

    fun signTransaction(rawDataHex: String, privateKey: String): String = signRawData(rawDataHex, privateKey)
}
