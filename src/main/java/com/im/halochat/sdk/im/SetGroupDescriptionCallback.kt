/*
 * Resumes the coroutine awaiting a group description change with the reply's message, code and raw
 * data.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

class SetGroupDescriptionCallback internal constructor(private val coroutine: CancellableContinuation<ReqResult>) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // A reply that arrives after cancellation is dropped by the empty handler.
        coroutine.resume(ReqResult(message, code, data), SetGroupDescriptionOnCancel)
    }
}
