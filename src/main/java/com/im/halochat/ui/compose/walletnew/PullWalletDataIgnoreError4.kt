/*
 * Error handler whose invoke does nothing, so any Throwable is dropped.
 */
package com.im.halochat.ui.compose.walletnew

/**
 * pullWalletData 中忽略错误的回调
 */
private object PullWalletDataIgnoreError4 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
