/*
 * No-op handler for group-option results that arrive after cancellation.
 */
package com.im.halochat.sdk.im

internal object SetGroupOptionsOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
