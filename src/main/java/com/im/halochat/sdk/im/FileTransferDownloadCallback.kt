/*
 * Receives the result of a file download that the manager started. When the code is nonzero, it
 * sets the cached progress for cliMsgId to -1 and sends the manager a JSON FileTransferProgress
 * describing the download error. In both cases it then resumes the waiting coroutine with the raw
 * message, code and data.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.FileTransferProgress
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.utils.GsonTools
import kotlinx.coroutines.CancellableContinuation

class FileTransferDownloadCallback(
    val cliMsgId: String,
    val manager: MessageManager,
    val chatId: String,
    val coroutine: CancellableContinuation<ReqResult>
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // Only code 0 counts as success, and -1 is the progress value written for a failure.
        if (code != 0) {
            FileTransferProgressManager.update(cliMsgId, -1f)
            manager.notifyFileTransferError(
                GsonTools.toJson(
                    FileTransferProgress(
                        chatId,
                        cliMsgId,
                        "",
                        "download",
                        message,
                        data,
                        -1f
                    )
                )
            )
        }
        // The error notification goes out before this resume, so it happens before the suspended
        // download call returns.
        coroutine.resume(ReqResult(message, code, data)) {

        }
    }
}
