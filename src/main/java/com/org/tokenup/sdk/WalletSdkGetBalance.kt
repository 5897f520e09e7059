/*
 * Fetches an address's balance by passing the request to the WalletSdk handler for its chain and
 * returning that handler's Result unchanged.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType

suspend fun getBalance(
    blockchainType: BlockchainType,
    address: String,
    tokenAddress: String = "",
    rpcUrl: String,
    isWikon: Boolean = false,
    apikey: String? = "",
): Result<BalanceInfo> {
    return try {
        val balanceInfo = when (blockchainType) {
            BlockchainType.EVM -> WalletSdk.evmFunction.getBalance(address, blockchainType, tokenAddress, rpcUrl, isWikon)
            BlockchainType.SOLANA -> WalletSdk.solanaFunction.getBalance(address, blockchainType, tokenAddress, rpcUrl, isWikon)
            // Only TORN takes the API key. A null apikey becomes an empty string through orEmpty.
            BlockchainType.TORN -> WalletSdk.tornFunction.getBalance(address, blockchainType, tokenAddress, rpcUrl, isWikon, apikey.orEmpty())
        }
        balanceInfo
    } catch (e: Exception) {
        // A thrown exception becomes a failed Result, so callers only need to check the Result.
        Result.failure(e)
    }
}
