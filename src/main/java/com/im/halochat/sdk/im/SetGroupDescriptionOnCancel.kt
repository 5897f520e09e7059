/*
 * Cancel handler for SetGroupDescriptionCallback; nothing is released on cancellation.
 */
package com.im.halochat.sdk.im

internal object SetGroupDescriptionOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
