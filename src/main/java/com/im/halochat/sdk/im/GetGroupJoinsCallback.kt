package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 群成员加入详情：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * Group member join details: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class GetGroupJoinsCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Join details stay raw JSON text here. The caller interprets code and data.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
