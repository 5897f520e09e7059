/*
 * Cancellation handler that ignores its cause and performs no cleanup.
 */
package com.im.halochat.sdk.im

internal object SetGroupInfoOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
