/*
 * When invoked, sets the view model's prefetching flag to false, marking prefetch as finished.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import kotlinx.coroutines.CoroutineScope

private class PrefetchPrefetchingReset(
    private val viewModel: TransferStatusViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel._isPrefetching.value = false
    }
}
