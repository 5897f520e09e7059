package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import kotlinx.coroutines.CancellableContinuation

/**
 * 导出公钥 PEM：底层为 OpCallBack，在协程内转为 ReqResult 回调。
 *
 * Public-key PEM export callback: underlying OpCallBack, converted to ReqResult in the coroutine.
 */
class ExportPublicKeyPemCallback(
    private val coroutine: CancellableContinuation<ReqResult>,
) : OpCallBack {
    /**
     * Resumes with the raw data string unparsed. If the coroutine was already cancelled, the value
     * is dropped and the empty handler runs instead.
     */
    override fun onResult(message: String, code: Int, data: String) {
        coroutine.resume(ReqResult(message, code, data)) { }
    }
}
