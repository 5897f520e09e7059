/*
 * Reads an ERC-20 token's decimals by making a read-only eth_call against the latest block and
 * decoding the single uint8 return value.
 */
package com.org.tokenup.sdk.ethereum

import java.io.IOException
import java.math.BigInteger
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.FunctionReturnDecoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.generated.Uint8
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction

object Utils {
    /**
     * The IOException comes from the blocking send(), and fromAddress may be null because a call
     * needs no sender or signature.
     */
    @Throws(IOException::class)
    fun getERC20Decimals(web3j: Web3j, tokenAddress: String, fromAddress: String? = null): Int {
        val function = Function(
            "decimals",
            emptyList(),
            listOf(object : TypeReference<Uint8>() {})
        )
        
        // 使用 ethCall 进行查询，不需要签名
        val response = web3j.ethCall(
            Transaction.createEthCallTransaction(fromAddress, tokenAddress, FunctionEncoder.encode(function)),
            DefaultBlockParameterName.LATEST
        ).send()
        
        // An error reported by the node becomes a RuntimeException that carries its message.
        if (response.hasError()) {
            throw RuntimeException("Failed to get token decimals: ${response.error.message}")
        }
        
        // The uint8 output decodes to a BigInteger, such as 18 for a token with 18 decimals, which
        // is then narrowed to Int.
        val decimals = FunctionReturnDecoder.decode(
            response.value,
            function.outputParameters
        )[0].value as BigInteger
        
        return decimals.toInt()
    }
}
