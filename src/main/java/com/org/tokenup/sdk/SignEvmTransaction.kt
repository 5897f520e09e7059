/*
 * Validates the EVM signing inputs, then delegates signing to WalletSdk, returning a failed Result
 * for blank fields or thrown exceptions.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import com.org.tokenup.sdk.bean.ProviderSignTransactionResult

/**
 * Sign EVM transaction
 */
private suspend fun signEvmTransaction(params: EvmProviderSignTransactionParams): Result<ProviderSignTransactionResult> {
    if (params.privateKey.isBlank()) {
        return Result.failure(IllegalArgumentException("EVM signTransaction: privateKey is required"))
    }
    if (params.rpcUrl.isBlank()) {
        return Result.failure(IllegalArgumentException("EVM signTransaction: rpcUrl is required"))
    }
    if (params.from.isBlank()) {
        return Result.failure(IllegalArgumentException("EVM signTransaction: from is required"))
    }
    // runCatching wraps the Result that WalletSdk returns, and getOrElse unwraps it, so a failure
    // WalletSdk returns passes through unchanged.
    return runCatching {
        WalletSdk.providerSignTransactionEvm(params)
    }.getOrElse { Result.failure(it) }
}
