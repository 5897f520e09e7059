package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * FALLBACK 注册 URL：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * FALLBACK register URL: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class FallbackRegisterUrlCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Passes the result through unparsed. A second call would resume the continuation twice, which
     * CancellableContinuation rejects with an exception.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
