package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 获取群位置：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * Get group position: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class GetGroupPositionCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Position data is passed through as the raw string.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
