/*
 * Forwards an OpCallBack outcome to its waiting coroutine as a single ReqResult value.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class DeleteSearchHistoryByIdCallback(private val coroutine: CancellableContinuation<ReqResult>) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // The trailing block runs only if the coroutine was cancelled, and it does nothing.
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
