package com.im.halochat.sdk.im

/**
 * 获取群组信息：协程取消时的 handler（无操作）。
 *
 * Get group info: cancellation handler when coroutine is cancelled (no-op).
 */
object FetchGroupInfoCancelHandler : (Throwable) -> Unit {
    /**
     * No-op because nothing needs releasing when the waiting coroutine is cancelled.
     */
    override fun invoke(it: Throwable) { }
}
