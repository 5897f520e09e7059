package com.im.halochat.sdk.im

/**
 * 获取用户信息：协程取消时的 handler（无操作）。
 *
 * Get user info: cancellation handler when coroutine is cancelled (no-op).
 */
object FetchUserInfoCancelHandler : (Throwable) -> Unit {
    /**
     * Empty on purpose: cancellation needs no cleanup for this request.
     */
    override fun invoke(it: Throwable) { }
}
