/*
 * Empty cancellation handler for SendMediaStatusCallback; a late result needs no cleanup.
 */
package com.im.halochat.sdk.im

internal object SendMediaStatusOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
