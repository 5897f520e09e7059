/*
 * No-op cancel handler used by SetCloudWalletVersionCallback when it resumes.
 */
package com.im.halochat.sdk.im

internal object SetCloudWalletVersionOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
