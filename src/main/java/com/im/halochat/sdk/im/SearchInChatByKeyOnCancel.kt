/*
 * Cancellation handler for SearchInChatByKeyCallback that performs no cleanup.
 */
package com.im.halochat.sdk.im

internal object SearchInChatByKeyOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
