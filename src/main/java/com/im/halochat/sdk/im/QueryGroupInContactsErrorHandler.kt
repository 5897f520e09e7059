/*
 * Ignores the Throwable it receives, leaving the failure with no visible effect.
 */
package com.im.halochat.sdk.im

object QueryGroupInContactsErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
