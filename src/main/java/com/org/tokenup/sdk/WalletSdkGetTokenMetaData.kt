/*
 * Looks up token metadata for a contract by passing the request to the WalletSdk handler for the
 * given chain. Any thrown exception becomes a failed Result.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.TokenMetaData

suspend fun getTokenMetaData(
    blockchainType: BlockchainType,
    contractAddress: String,
    address: String,
    rpcUrl: String,
    apikey: String? = "",
): Result<TokenMetaData> {
    return try {
        val balanceInfo = when (blockchainType) {
            // Every chain receives the API key. A null apikey is passed as an empty string.
            BlockchainType.EVM -> WalletSdk.evmFunction.getTokenMetaData(contractAddress, address, rpcUrl, apikey.orEmpty())
             BlockchainType.SOLANA -> WalletSdk.solanaFunction.getTokenMetaData(contractAddress, address, rpcUrl, apikey.orEmpty())
            BlockchainType.TORN -> WalletSdk.tornFunction.getTokenMetaData(contractAddress, address, rpcUrl, apikey.orEmpty())
        }
        balanceInfo
    } catch (e: Exception) {
        Result.failure(e)
    }
}
