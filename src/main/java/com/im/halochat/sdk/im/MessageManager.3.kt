package com.im.halochat.sdk.im

import android.util.Log
import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.ChatHistoryMessage
import com.im.halochat.sdk.bean.GutMultiSelectedMessagesResult
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.PutMultiSelectedMessagesResult
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID

class MessageManager : NotifyCallBack {

    private val chatSdk = HaloChatSdk()

    // 媒体状态发送队列
    private val mediaStatusChannel = Channel<MediaStatusTask>(Channel.BUFFERED)

    suspend fun setSessionUnread(chatId: String, unread: Boolean): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.setSessionUnread(chatId, unread, SessionUnreadCallBack(cont))
        }

    suspend fun setSessionAllRead(chatId: String): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.setSessionAllRead(chatId, SessionAllReadCallBack(cont))
        }

    suspend fun setSessionCollapse(chatId: String, collapseGroupId: String): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.setSessionCollapse(chatId, collapseGroupId, SessionCollapseCallBack(cont))
        }

    suspend fun searchStickerItemsByKeywords(keywords: Collection<String>): ReqResult =
        executeSdkCall(
            "searchStickerItemsByKeywords",
            mapOf("keywords" to keywords)
        ) { callBack ->
            chatSdk.searchStickerItemsByKeywords(GsonTools.toJson(keywords), callBack)
        }

    suspend fun getMultiSelectedMessagesByFileId(
        fileId: String
    ): ReqResultT<GutMultiSelectedMessagesResult> {
        val params = mapOf("fileId" to fileId)
        return suspendCancellableCoroutine { cont ->
            val caller = Thread.currentThread().stackTrace
                .drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
                ?.let { "${it.className.split(*charArrayOf()).filter(String::isNotEmpty).joinToString("$")}:${it.lineNumber}" }
                ?: "Unknown"
            val requestId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$caller start:$requestId\ngetMultiSelectedMessagesByFileId$params")
            val start = System.currentTimeMillis()
            chatSdk.getMultiSelectedMessagesByFileId(
                fileId,
                SdkCallT("getMultiSelectedMessagesByFileId", requestId, start, cont)
            )
        }
    }

    suspend fun putMultiSelectedMessages(
        messages: Collection<ChatHistoryMessage>
    ): ReqResultT<PutMultiSelectedMessagesResult> {
        val params = mapOf("messagesJson" to messages)
        return suspendCancellableCoroutine { cont ->
            val caller = Thread.currentThread().stackTrace
                .drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
                ?.let { "${it.className.split(*charArrayOf()).filter(String::isNotEmpty).joinToString("$")}:${it.lineNumber}" }
                ?: "Unknown"
            val requestId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$caller start:$requestId\nputMultiSelectedMessages$params")
            val start = System.currentTimeMillis()
            chatSdk.putMultiSelectedMessages(
                GsonTools.toJson(messages),
                PutSdkCallT("putMultiSelectedMessages", requestId, start, cont)
            )
        }
    }

    suspend fun getMessageByCMsgId(chatId: String, msgId: String): ReqResultT<MessageItemBean> {
        val params = mapOf("chatId" to chatId, "msgId" to msgId)
        return suspendCancellableCoroutine { cont ->
            val caller = Thread.currentThread().stackTrace
                .drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
                ?.let { "${it.className.split(*charArrayOf()).filter(String::isNotEmpty).joinToString("$")}:${it.lineNumber}" }
                ?: "Unknown"
            val requestId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$caller start:$requestId\ngetMessageByCMsgId$params")
            val start = System.currentTimeMillis()
            chatSdk.getMessageByCMsgId(
                chatId, msgId,
                MessageByCMsgIdCallBack("getMessageByCMsgId", requestId, start, cont)
            )
        }
    }

    suspend fun deleteMessages(chatId: String, msgIds: List<String>, deleteOther: Boolean): ReqResult =
        executeSdkCall(
            "deleteMessages",
            mapOf("chatId" to chatId, "msgIds" to msgIds, "deleteOther" to deleteOther)
        ) { callBack ->
            chatSdk.deleteMessage(chatId, GsonTools.toJson(msgIds), deleteOther, callBack)
        }

    suspend fun loadMessage(
        chatId: String,
        sequence: Long,
        anchorSequence: Long,
        direction: Int,
        limit: Long
    ): ReqResult =
        executeSdkCall(
            "loadMessage",
            mapOf(
                "chatId" to chatId, "sequence" to sequence, "anchorSequence" to anchorSequence,
                "direction" to direction, "limit" to limit
            )
        ) { callBack ->
            chatSdk.loadMessage(chatId, sequence, anchorSequence, direction, limit, callBack)
        }

    suspend fun getExpectReadAndReaders(chatId: String, messageId: String): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.getExpectReadAndReaders(chatId, messageId, ExpectReadCallBack(cont))
        }

    /**
     * 发送已读回执
     */
    fun sendReadReceipts(chatId: String, messageIds: List<String>) {
        chatSdk.sendReadReceipts(
            chatId,
            GsonTools.toJson(messageIds),
            object : OpCallBack {
                override fun onResult(requestCode: String, code: Int, data: String) {
                    Log.e(TAG, "sendReadReceipts-->$requestCode====$code=====$data")
                }
            }
        )
    }

    /**
     * 发送媒体状态，放入队列异步处理
     */
    fun sendMediaStatus(chatId: String, messageIds: List<String>) {
        if (chatId.isBlank() || messageIds.isEmpty()) return
        mediaStatusChannel.trySend(MediaStatusTask(chatId, messageIds))
    }

    /**
     * 下载文件
     * @param chatId    会话 ID
     * @param cliMsgId  客户端消息 ID
     * @param meta      文件元数据
     * @param filePath  本地存储路径
     */
    suspend fun fileTransferDownload(
        chatId: String,
        cliMsgId: String,
        meta: String,
        filePath: String
    ): ReqResult =
        suspendCancellableCoroutine { cont ->
            val progress = FileTransferProgressManager.getProgress(cliMsgId)?.value
            // 已有进度时不重复发起下载
            if (progress == null || !(progress > 0f)) {
                // 进度起点设为 2%
                if ((progress ?: 0f) < 2f) {
                    FileTransferProgressManager.update(cliMsgId, 2f)
                }
                chatSdk.fileTransferDownload(
                    chatId, cliMsgId, meta, filePath,
                    FileTransferDownloadCallBack(cliMsgId, this, chatId, cont)
                )
            }
        }
}
