/*
 * When invoked, suspends the calling coroutine for one second and does nothing else.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private class RefreshStatusDelay {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Ends early by throwing if the coroutine is cancelled.
        delay(1000)
    }
}
