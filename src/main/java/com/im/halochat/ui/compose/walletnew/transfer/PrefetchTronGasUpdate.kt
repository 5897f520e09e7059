/*
 * Keeps a Tron transaction cost given at construction and, when invoked, writes it into the view
 * model's Tron gas result.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.fenrovio.chat.wallet.sdk.model.TronTransactionCost
import kotlinx.coroutines.CoroutineScope

private class PrefetchTronGasUpdate(
    private val viewModel: TransferStatusViewModel,
    private val tronGasResult: TronTransactionCost,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Assigning overwrites any earlier cost.
        viewModel._tronGasResult.value = tronGasResult
    }
}
