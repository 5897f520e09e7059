/*
 * A cancel callback that ignores its Throwable and does nothing.
 */
package com.im.halochat.utils

/**  取消协程时的处理逻辑
 */
object SafeResumeCancelHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
