/*
 * Adapts the quit-group OpCallBack into a coroutine resume, wrapping message, code and data in a
 * ReqResult.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

class QuitGroupCallback internal constructor(private val coroutine: CancellableContinuation<ReqResult>) :
    OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
