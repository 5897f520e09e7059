package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.DownloadMediaFileResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.UploadMediaFile
import com.im.halochat.sdk.bean.UploadMediaFileResult
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID

// Media file upload, download and cancel calls, and the retry of decrypting stored messages.
// Each call logs its caller location, then hands its result back through the SDK callback.
class MessageManager private constructor(internal val chatSdk: HaloChatSdk) : NotifyCallBack {

    suspend fun mediaFileUpload(fileList: List<UploadMediaFile>): ReqResultT<List<UploadMediaFileResult>> {
        return suspendCancellableCoroutine { cont ->
            val paramMap = mapOf("fileList" to fileList)
            val callerInfo = run {
                val stack = Thread.currentThread().stackTrace
                val caller = stack.asSequence().drop(3)
                    .firstOrNull { it.className.startsWith("com.im.halochat") }
                if (caller != null) {
                    // No delimiters: the class name stays whole
                    val simpleName = caller.className.split(*charArrayOf()).filter { it.isNotEmpty() }.joinToString("$")
                    "$simpleName:${caller.lineNumber}"
                } else {
                    "Unknown"
                }
            }
            val opId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$callerInfo start:$opId\nmediaFileUpload$paramMap")
            val startTime = System.currentTimeMillis()
            val cb: OpCallBack = MediaFileUploadCallT("mediaFileUpload", opId, startTime, cont)
            chatSdk.mediaFileUpload(GsonTools.toJson(fileList), cb)
        }
    }

    suspend fun mediaFileDownload(fileIdList: List<String>, filePath: String): ReqResultT<List<DownloadMediaFileResult>> {
        return suspendCancellableCoroutine { cont ->
            val paramMap = mapOf("fileIdList" to fileIdList, "filePath" to filePath)
            val callerInfo = run {
                val stack = Thread.currentThread().stackTrace
                val caller = stack.asSequence().drop(3)
                    .firstOrNull { it.className.startsWith("com.im.halochat") }
                if (caller != null) {
                    // No delimiters: the class name stays whole
                    val simpleName = caller.className.split(*charArrayOf()).filter { it.isNotEmpty() }.joinToString("$")
                    "$simpleName:${caller.lineNumber}"
                } else {
                    "Unknown"
                }
            }
            val opId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$callerInfo start:$opId\nmediaFileDownload$paramMap")
            val startTime = System.currentTimeMillis()
            val cb: OpCallBack = MediaFileDownloadCallT("mediaFileDownload", opId, startTime, cont)
            fileIdList.forEach { fileId ->
                val cur = FileTransferProgressManager.getProgress(fileId)?.value ?: 0f
                if (cur <= 0f && cur < 2f) {
                    FileTransferProgressManager.update(fileId, 2f)
                }
            }
            chatSdk.mediaFileDownload(GsonTools.toJson(fileIdList), filePath, cb)
        }
    }

    suspend fun mediaFileCancel(chatId: String, cliMsgId: String, fileId: String, isUpload: Boolean = false): ReqResultT<List<DownloadMediaFileResult>> {
        return suspendCancellableCoroutine { cont ->
            val paramMap = mapOf("chatId" to chatId, "cliMsgId" to cliMsgId, "fileId" to fileId, "isUpload" to isUpload)
            val callerInfo = run {
                val stack = Thread.currentThread().stackTrace
                val caller = stack.asSequence().drop(3)
                    .firstOrNull { it.className.startsWith("com.im.halochat") }
                if (caller != null) {
                    // No delimiters: the class name stays whole
                    val simpleName = caller.className.split(*charArrayOf()).filter { it.isNotEmpty() }.joinToString("$")
                    "$simpleName:${caller.lineNumber}"
                } else {
                    "Unknown"
                }
            }
            val opId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$callerInfo start:$opId\nmediaFileCancel$paramMap")
            val startTime = System.currentTimeMillis()
            val cb: OpCallBack = MediaFileCancelCallT("mediaFileCancel", opId, startTime, cont)
            if (fileId.isNotEmpty()) {
                FileTransferProgressManager.remove(fileId)
            } else {
                FileTransferProgressManager.remove(cliMsgId)
            }
            chatSdk.mediaFileCancel(chatId, cliMsgId, fileId, if (isUpload) 1 else 2, cb)
        }
    }

    suspend fun retryDecryptStoreMessages(chatId: String): ReqResultT<Int> {
        return suspendCancellableCoroutine { cont ->
            val paramMap = mapOf("chatId" to chatId)
            val callerInfo = run {
                val stack = Thread.currentThread().stackTrace
                val caller = stack.asSequence().drop(3)
                    .firstOrNull { it.className.startsWith("com.im.halochat") }
                if (caller != null) {
                    // No delimiters: the class name stays whole
                    val simpleName = caller.className.split(*charArrayOf()).filter { it.isNotEmpty() }.joinToString("$")
                    "$simpleName:${caller.lineNumber}"
                } else {
                    "Unknown"
                }
            }
            val opId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$callerInfo start:$opId\nretryDecryptStoreMessages$paramMap")
            val startTime = System.currentTimeMillis()
            val cb: OpCallBack = RetryDecryptStoreMessagesCallT("retryDecryptStoreMessages", opId, startTime, cont)
            chatSdk.retryDecryptStoreMessages(chatId, cb)
        }
    }
}
