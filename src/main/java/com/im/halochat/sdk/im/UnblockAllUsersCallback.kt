/*
 * Turns an OpCallBack result into a coroutine resume: onResult builds a ReqResult from message,
 * code and data and hands it to the held continuation.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class UnblockAllUsersCallback(private val coroutine: CancellableContinuation<ReqResult>) :
    OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
