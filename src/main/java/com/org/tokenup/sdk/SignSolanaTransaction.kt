/*
 * Validates the Solana private key and transaction, then passes both to
 * WalletSdk.solanaFunction.sendTransaction and wraps the returned hash in a
 * ProviderSignTransactionResult.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.ProviderSignTransactionResult
import com.org.tokenup.sdk.bean.SolProviderSignTransactionParams

/**
 *Sign Solana transaction
 */
private suspend fun signSolanaTransaction(params: SolProviderSignTransactionParams): Result<ProviderSignTransactionResult> {
    if (params.privateKey.isBlank()) {
        return Result.failure(IllegalArgumentException("Solana signTransaction: privateKey is required"))
    }
    if (params.transaction.isBlank()) {
        return Result.failure(IllegalArgumentException("Solana signTransaction: transaction is required"))
    }
    // Unlike the EVM and TRON functions, this call has no runCatching around it, so an exception
    // it throws reaches the caller.
    return WalletSdk.solanaFunction.sendTransaction(params.privateKey, params.transaction)
        .fold(
            onSuccess = { txHash -> Result.success(ProviderSignTransactionResult(txHash)) },
            onFailure = { e -> Result.failure(e) }
        )
}
