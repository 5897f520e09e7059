/*
 * Swallows every Throwable passed in, so wallet pull errors go unreported.
 */
package com.im.halochat.sdk.im

object PullWalletFromCloudErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
