/*
 * Rejects TRON signing requests that lack a private key, sender address or transaction, then
 * delegates to WalletSdk, turning thrown exceptions into a failed Result.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.ProviderSignTransactionResult
import com.org.tokenup.sdk.bean.TronProviderSignTransactionParams

/**
 * Sign TRON transaction
 */
private suspend fun signTronTransaction(params: TronProviderSignTransactionParams): Result<ProviderSignTransactionResult> {
    // Only the first blank field is reported: if the key and the address are both blank, only the
    // privateKey error is returned.
    if (params.privateKey.isBlank()) {
        return Result.failure(IllegalArgumentException("Tron signTransaction: privateKey is required"))
    }
    if (params.fromAddress.isBlank()) {
        return Result.failure(IllegalArgumentException("Tron signTransaction: fromAddress is required"))
    }
    if (params.transaction.isBlank()) {
        return Result.failure(IllegalArgumentException("Tron signTransaction: transaction is required"))
    }
    return runCatching {
        WalletSdk.providerSignTransactionTron(params)
    }.getOrElse { Result.failure(it) }
}
