/*
 * Hands an OpCallBack's message, code and data to a waiting coroutine as a ReqResult.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class AddGroupPositionCallback(
    private val coroutine: CancellableContinuation<ReqResult>
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // The empty block is the cancellation handler, so a cancelled coroutine just drops the
        // result.
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
