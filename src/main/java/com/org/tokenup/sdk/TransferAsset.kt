/*
 * Dispatches a transfer by params.blockchainType to the transfer function of the matching
 * WalletSdk function set.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams

/**
 * Execute asset transfer
 */
private suspend fun transferAsset(params: TransferParams): Result<TransactionResult> {
    return try {
        when (params.blockchainType) {
            BlockchainType.EVM -> WalletSdk.evmFunction.transfer(params)
            BlockchainType.SOLANA -> WalletSdk.solanaFunction.transfer(params)
            BlockchainType.TORN -> WalletSdk.tornFunction.transfer(params)
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
