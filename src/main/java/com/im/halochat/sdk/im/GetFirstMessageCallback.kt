package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 获取会话首条消息：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * Get conversation first message: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class GetFirstMessageCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Resumes once with the unparsed message. Cancellation discards it via the empty handler.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
