/*
 * Does nothing when a background-status result arrives after cancellation.
 */
package com.im.halochat.sdk.im

internal object SetBackgroundStatusOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
