/*
 * Turns the result of a current-time-in-milliseconds request into a coroutine result by resuming
 * the waiting continuation.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 获取当前时间（毫秒）
 */
internal class NowMillisecondCallback(private val coroutine: CancellableContinuation<ReqResult>) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // The time arrives as the data string inside ReqResult, and the code here does not parse
        // it.
        coroutine.resume(ReqResult(message, code, data), NowMillisecondCancelHandler)
    }
}
