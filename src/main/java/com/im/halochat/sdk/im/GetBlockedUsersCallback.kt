package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 获取黑名单：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * Get blocked users: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class GetBlockedUsersCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Returns the blocked-user data unparsed. Once cancelled, the result is discarded.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
