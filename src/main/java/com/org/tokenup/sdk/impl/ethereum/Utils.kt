/*
 * Reads an ERC-20 token's decimals and symbol with read-only eth_call requests against the latest
 * block. Each method ABI-encodes a no-argument call, sends it through the caller's Web3j client,
 * turns an RPC error response into an IllegalStateException and decodes the first return value.
 * Transport IOExceptions propagate, and the client is left open for the caller to manage.
 */
package com.org.tokenup.sdk.impl.ethereum

import java.io.IOException
import java.math.BigInteger
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.FunctionReturnDecoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.Utf8String
import org.web3j.abi.datatypes.generated.Uint8
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction

object Utils {

    /**
     * 动态获取 ERC20 代币的 decimals
     */
    @Throws(IOException::class)
    fun getERC20Decimals(web3j: Web3j, tokenAddress: String, fromAddress: String? = null): Int {
        // The declared Uint8 output type controls how the returned bytes are decoded.
        val function = Function(
            "decimals",
            emptyList(),
            listOf(object : TypeReference<Uint8>() {})
        )

        // fromAddress may be null because a read-only call needs no sender.
        val call = Transaction.createEthCallTransaction(
            fromAddress,         // 调用发起者（可 null）
            tokenAddress,        // 合约地址
            FunctionEncoder.encode(function)
        )

        val ethCall = web3j.ethCall(call, DefaultBlockParameterName.LATEST).send()
        if (ethCall.hasError()) {
            throw IllegalStateException("Failed to get token decimals: ${ethCall.error.message}")
        }

        // The decoded list has one entry per declared output, so index 0 is decimals, a BigInteger
        // that fits an Int since uint8 is at most 255.
        val decimals = FunctionReturnDecoder.decode(
            ethCall.value,
            function.outputParameters
        )[0].value as BigInteger

        return decimals.toInt()
    }

    @Throws(IOException::class)
    fun getERC20Symbol(web3j: Web3j, tokenAddress: String, fromAddress: String? = null): String {
        val function = org.web3j.abi.datatypes.Function(
            "symbol",
            emptyList(),
            listOf(object : TypeReference<Utf8String>() {})
        )

        val call = org.web3j.protocol.core.methods.request.Transaction.createEthCallTransaction(
            fromAddress,
            tokenAddress,
            org.web3j.abi.FunctionEncoder.encode(function)
        )

        val res = web3j.ethCall(call, DefaultBlockParameterName.LATEST).send()
        if (res.hasError()) {
            throw IllegalStateException("Failed to get token symbol: ${res.error.message}")
        }

        // Follows the same path as decimals, but the single output is decoded as a dynamic UTF-8
        // string.
        return org.web3j.abi.FunctionReturnDecoder
            .decode(res.value, function.outputParameters)[0].value as String
    }
}
