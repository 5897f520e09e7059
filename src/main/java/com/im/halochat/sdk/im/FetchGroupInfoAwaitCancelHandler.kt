package com.im.halochat.sdk.im

/**
 * 获取群组信息（await 回调）：协程取消时的 handler。
 *
 * Get group info (with await): cancellation handler when coroutine is cancelled.
 */
object FetchGroupInfoAwaitCancelHandler : (Throwable) -> Unit {
    /**
     * Ignores the cancellation cause; there is nothing to undo or close here.
     */
    override fun invoke(it: Throwable) { }
}
