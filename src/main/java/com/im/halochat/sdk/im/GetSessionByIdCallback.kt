/*
 * Bridges an OpCallBack to a coroutine: the continuation, accepted with an in-projected type, is
 * cast once in init, and onResult resumes it with message, code and the raw data string, unparsed.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

class GetSessionByIdCallback internal constructor(continuation: CancellableContinuation<in ReqResult>) :
    OpCallBack {
    private val coroutine: CancellableContinuation<ReqResult>

    init {
        coroutine = continuation as CancellableContinuation<ReqResult>
    }

    override fun onResult(message: String, code: Int, data: String) {
        val result = ReqResult(message, code, data)
        coroutine.resume(result) { /*onCancelled*/ }
    }
}
