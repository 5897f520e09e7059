/*
 * Turns hex return data from ERC20 decimals, name and symbol calls into Kotlin values with web3j's
 * FunctionReturnDecoder. Each public method first rejects blank or bare "0x" input, then decodes;
 * name and symbol try a dynamic string and, on any thrown error, reread the same data as bytes32.
 */
package com.org.tokenup.sdk.impl.ethereum

import kotlin.text.Charsets
import org.web3j.abi.FunctionReturnDecoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Type
import org.web3j.abi.datatypes.Utf8String
import org.web3j.abi.datatypes.generated.Bytes32
import org.web3j.abi.datatypes.generated.Uint8

/**
 * Pure ABI decoder for ERC20 metadata returned by eth_call.
 *
 * This object has no RPC dependencies; it only decodes hex string responses.
 */
internal object ERC20MetaDecoder {

    fun decodeDecimals(data: String): Int {
        requireValidData(data)
        val decoded = decode(data, listOf(TypeReference.create(Uint8::class.java)))
        // Uint8 holds a BigInteger from 0 to 255, so toInt cannot overflow.
        return (decoded[0] as Uint8).value.toInt()
    }

    // Falls back to bytes32 decoding when the value is not an ABI string
    fun decodeSymbol(data: String): String {
        requireValidData(data)
        // runCatching also catches the index or cast error from decoded[0], so an empty decode
        // result falls through to bytes32.
        return runCatching {
            decodeString(data)
        }.getOrElse {
            decodeBytes32(data)
        }
    }

    fun decodeName(data: String): String {
        requireValidData(data)
        return runCatching {
            decodeString(data)
        }.getOrElse {
            decodeBytes32(data)
        }
    }

    private fun decodeString(data: String): String {
        val decoded = decode(data, listOf(TypeReference.create(Utf8String::class.java)))
        return (decoded[0] as Utf8String).value
    }

    private fun decodeBytes32(data: String): String {
        val decoded = decode(data, listOf(TypeReference.create(Bytes32::class.java)))
        if (decoded.isEmpty()) return ""
        val bytes = (decoded[0] as Bytes32).value
        // Strips padding: "MKR" followed by 29 zero bytes yields "MKR", since NUL is below space.
        return String(bytes, Charsets.UTF_8).trim { it <= ' ' || it == '\u0000' }
    }

    @Suppress("UNCHECKED_CAST")
    private fun decode(data: String, outputParameters: List<TypeReference<out Type<*>>>): List<Type<*>> {
        // The unchecked cast turns the out-projected list into the invariant type that decode
        // takes.
        return FunctionReturnDecoder.decode(data, outputParameters as List<TypeReference<Type<*>>>)
    }

    private fun requireValidData(data: String) {
        if (data.isBlank() || data == "0x") {
            throw IllegalArgumentException("Invalid eth_call data")
        }
    }
}
