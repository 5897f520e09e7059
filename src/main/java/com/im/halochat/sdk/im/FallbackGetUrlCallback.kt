package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * FALLBACK GET 请求回调：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * FALLBACK GET request callback: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class FallbackGetUrlCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Passes message, code and data through as they arrive. A cancelled coroutine drops the
     * result, and the empty lambda does nothing.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
