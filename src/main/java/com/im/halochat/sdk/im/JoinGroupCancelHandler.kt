/*
 * No-op cancellation hook that JoinGroupCallback passes to resume; it ignores the cause.
 */
package com.im.halochat.sdk.im

internal object JoinGroupCancelHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // 取消时无需额外处理
    }
}
