/*
 * Discards any Throwable given to it, without logging or rethrowing it.
 */
package com.im.halochat.sdk.im

object PullContactsFromCloudErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
