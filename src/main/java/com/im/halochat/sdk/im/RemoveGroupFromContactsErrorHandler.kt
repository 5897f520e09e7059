/*
 * Accepts a Throwable and does nothing with it, so the error is silently dropped.
 */
package com.im.halochat.sdk.im

object RemoveGroupFromContactsErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
