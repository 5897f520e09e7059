/*
 * Turns the result of a keyword message search into a coroutine result by resuming the waiting
 * continuation.
 */
package com.im.halochat.sdk.im

import android.util.Log
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 通过关键字搜索消息
 */
internal class MessagesSearchByKeyCallback(private val coroutine: CancellableContinuation<ReqResult>) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // Writes the raw response data to the debug log before resuming.
        Log.d("TAG", "searchMessageByPrams: ++++++++++++++++++++++++++++ !!!!!! $data")
        // If the continuation was already cancelled, the ReqResult is dropped.
        coroutine.resume(ReqResult(message, code, data), MessagesSearchByKeyCancelHandler)
    }
}
