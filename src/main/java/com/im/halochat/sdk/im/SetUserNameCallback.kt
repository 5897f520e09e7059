/*
 * Bridges an OpCallBack to a suspended caller: onResult packs message, code and data into a
 * ReqResult and resumes the held continuation with it.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

internal class SetUserNameCallback(private val coroutine: CancellableContinuation<ReqResult>) :
    OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
