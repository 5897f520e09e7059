/*
 * Sends a new-account check to the WalletSdk handler for the transfer's blockchain type.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.TransferParams

suspend fun checkAccountIsNew(
    params: TransferParams
): Result<Boolean> {
    // Only SOLANA and TORN do a lookup. Any other type gets success(false).
    return when(params.blockchainType) {
        BlockchainType.SOLANA -> WalletSdk.solanaFunction.checkAccountIsNew(params)
        BlockchainType.TORN -> WalletSdk.tornFunction.checkAccountIsNew(params)
        else -> Result.success(false)
    }
}
