/*
 * Passes the OpCallBack answer for the expected read and readers query back to the suspended
 * caller as a ReqResult, resuming the continuation once.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

class ExpectReadAndReadersCallback(val coroutine: CancellableContinuation<ReqResult>): OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
