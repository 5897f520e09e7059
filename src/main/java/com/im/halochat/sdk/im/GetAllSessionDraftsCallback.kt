package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 获取所有会话草稿：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * Get all session drafts: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class GetAllSessionDraftsCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Drafts come back as the raw data string. Any parsing is left to the caller.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
