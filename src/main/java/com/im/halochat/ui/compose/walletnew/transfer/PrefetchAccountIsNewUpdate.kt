/*
 * Stores a Boolean-and-String pair given at construction and, when invoked, publishes it to the
 * view model's account-is-new result.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import kotlinx.coroutines.CoroutineScope

private class PrefetchAccountIsNewUpdate(
    private val viewModel: TransferStatusViewModel,
    private val result: Pair<Boolean, String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Assigning replaces any previous pair.
        viewModel._accountIsNewResult.value = result
    }
}
