/*
 * Logs the raw data, then resumes the coroutine waiting on a keyword search in a chat with
 * message, code and data unparsed.
 */
package com.im.halochat.sdk.im

import android.util.Log
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

class SearchInChatByKeyCallback internal constructor(private val coroutine: CancellableContinuation<ReqResult>) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        Log.e("TAG", "searchInChatByKey: ++++++++++++++++++++++++++++ !!!!!! $data")
        // The cancel handler does nothing, so a reply arriving after cancellation is simply
        // dropped.
        coroutine.resume(ReqResult(message, code, data), SearchInChatByKeyOnCancel)
    }
}
