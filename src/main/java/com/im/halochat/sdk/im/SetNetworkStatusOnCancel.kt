/*
 * Ignores cancellation of a network-status update; nothing needs releasing.
 */
package com.im.halochat.sdk.im

internal object SetNetworkStatusOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
