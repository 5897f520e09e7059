/*
 * No-op cancellation hook of type (Throwable) -> Unit that ignores its argument.
 */
package com.im.halochat.sdk.im

internal object HaloSdkHttpCancelHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // 取消时无需额外处理
    }
}
