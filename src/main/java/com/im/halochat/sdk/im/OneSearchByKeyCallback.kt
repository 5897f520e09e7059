/*
 * Passes a key-search result to a suspended coroutine as a ReqResult, logging the raw data string
 * first.
 */
package com.im.halochat.sdk.im

import android.util.Log
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

class OneSearchByKeyCallback internal constructor(private val coroutine: CancellableContinuation<ReqResult>) :
    OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        Log.d("TAG", "oneSearchByKey: ++++++++++++++++++++++++++++ !!!!!! $data")
        // The empty lambda handles cancellation, so a result that arrives after the coroutine is
        // cancelled is dropped.
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
