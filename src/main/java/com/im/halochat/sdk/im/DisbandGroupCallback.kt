/*
 * Resumes the waiting coroutine with onResult's message, code and data packed into a ReqResult.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class DisbandGroupCallback (private val coroutine: CancellableContinuation<ReqResult>): OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // The cancellation callback is empty, so nothing is undone.
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
