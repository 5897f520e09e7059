/*
 * Turns the result of a session-draft request into a coroutine result by resuming the waiting
 * continuation.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 获取会话草稿
 */
internal class SessionDraftCallback(private val coroutine: CancellableContinuation<ReqResult>) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // If the continuation was already cancelled, the ReqResult is dropped and the no-op
        // handler runs.
        coroutine.resume(ReqResult(message, code, data), SessionDraftCancelHandler)
    }
}
