/*
 * Bridges the SDK's OpCallBack to a coroutine: onResult resumes the held continuation with a
 * ReqResult carrying message, code and data unchanged.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class UpdateGroupMemberRoleCallback(private val coroutine: CancellableContinuation<ReqResult>) :
    OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
