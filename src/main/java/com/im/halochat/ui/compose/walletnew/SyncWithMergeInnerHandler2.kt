/*
 * Receives a Throwable and ignores it, because the invoke body is empty.
 */
package com.im.halochat.ui.compose.walletnew

internal object SyncWithMergeInnerHandler2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
