/*
 * No-op cancellation callback handed to continuation.resume, ignoring the error.
 */
package com.im.halochat.utils

internal object ResumeCancelHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}
