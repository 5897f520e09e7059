/*
 * No-op cancellation hook that MyGroupsActiveCallback passes to resume; it ignores the cause.
 */
package com.im.halochat.sdk.im

internal object MyGroupsActiveCancelHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // 取消时无需额外处理
    }
}
