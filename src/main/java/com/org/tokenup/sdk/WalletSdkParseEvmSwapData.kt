package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.EvmSwapParsedData
import com.org.tokenup.sdk.bean.EvmSwapTokenItem
import com.org.tokenup.sdk.impl.ethereum.EvmSwapTxParser
import java.math.BigInteger

/**
 * Parses an EVM swap transaction into [EvmSwapParsedData].
 *
 * When [rpcUrl] is provided, each token's symbol and decimals are replaced
 * with values queried via [getTokenMetaData].  If the lookup fails for an
 * individual token, its symbol and decimals become null.
 *
 * Native ETH tokens always get symbol "ETH" and decimals 18 without a lookup.
 *
 * @param data Transaction calldata (hex string)
 * @param contractAddress Contract address the transaction is sent to
 * @param txValue The ETH amount sent with the transaction (msg.value)
 * @param rpcUrl Optional EVM RPC endpoint.  When non-blank, symbol + decimals
 *               are fetched for each token.
 * @param userAddress Owner address passed to the metadata lookup (defaults to zero address)
 */
suspend fun parseEvmSwapData(
    data: String,
    contractAddress: String,
    txValue: BigInteger,
    rpcUrl: String? = null,
    userAddress: String? = null,
): Result<EvmSwapParsedData> {
    if (data.isBlank()) {
        return Result.failure(IllegalArgumentException("parseEvmSwapData: data is required"))
    }
    val parseResult = EvmSwapTxParser.parse(contractAddress, data, txValue)
    // The failed Result is returned as is, so the parser's own exception reaches the caller.
    if (parseResult.isFailure) return parseResult
    val parsed = parseResult.getOrThrow()
    // Without an RPC URL, the parser's own symbol and decimals are kept.
    if (rpcUrl.isNullOrBlank()) return Result.success(parsed)

    // Replace symbol and decimals of each token with the queried metadata
    val owner = userAddress ?: "0x0000000000000000000000000000000000000000"
    // Lookups run one after another, one RPC call per non-native token, in the order of the parsed
    // tokens.
    val enrichedTokens = parsed.tokens.map { tokenInfo ->
        if (tokenInfo.isNativeETH) {
            // Native ETH needs no metadata lookup.
            tokenInfo.copy(symbol = "ETH", decimals = 18)
        } else {
            // If the lookup fails, symbol and decimals are set to null.
            val meta = getTokenMetaData(
                BlockchainType.EVM,
                tokenInfo.tokenAddress,
                owner,
                rpcUrl
            ).getOrNull()
            // A failed lookup clears the parser's values rather than keeping them.
            tokenInfo.copy(
                symbol = meta?.symbol,
                decimals = meta?.decimals
            )
        }
    }
    return Result.success(parsed.copy(tokens = enrichedTokens))
}
