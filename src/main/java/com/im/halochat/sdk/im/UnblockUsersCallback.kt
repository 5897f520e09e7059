/*
 * Adapts an OpCallBack for a suspended caller, resuming the stored continuation with a ReqResult
 * of message, code and data once onResult fires.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class UnblockUsersCallback(private val coroutine: CancellableContinuation<ReqResult>) :
    OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
