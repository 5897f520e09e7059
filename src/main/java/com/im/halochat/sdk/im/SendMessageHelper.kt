/*
 * Wraps callback-based HaloChatSdk requests for sending, resending, editing and media calls as
 * suspend functions that return a ReqResult. One helper per account key is cached in a shared map
 * guarded by the companion lock; getInstance builds it on first use and release drops it. Some
 * calls pass an operation name and a parameter map to executeSdkCall, while others suspend
 * directly on the SDK callback and resume with its message, code and data. The send, resend and
 * remote-edit paths call HaloUtils.tryMarkHadSendMsg before the SDK request.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.HaloChatSdk
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 发送信息统一处理类
 */
class SendMessageHelper private constructor(private val account: String, private val chatSdk: HaloChatSdk) {
    val TAG = "SendMessageHelper"

    companion object {
        /**
         * Set on every getInstance call to the helper it returns, so it holds the one most
         * recently requested for any key.
         */
        @Volatile
        private var instance: SendMessageHelper? = null
        /**
         * A plain HashMap, so every read and write goes through synchronized on the companion
         * object, both in getInstance and in release.
         */
        private val instances = HashMap<String, SendMessageHelper>()

        /**
         * If the key already has a helper, that helper is returned and the chatSdk passed here is
         * ignored, so the SDK given on the first call for a key stays in use.
         */
        fun getInstance(key: String, chatSdk: HaloChatSdk): SendMessageHelper {
            // The lookup and any build of this key's helper both run under the lock, so a new one
            // is built only when the key has no helper yet.
            return synchronized(this) {
                (instances[key] ?: SendMessageHelper(key, chatSdk).also {
                    // The key is also stored as the helper's account, which release later uses to
                    // remove this same entry.
                    instances[key] = it
                }).also { instance = it }
            }
        }
    }

    /**
     * 发送消息方法
     */
    suspend fun sendChatMsg(
        msg: String, msgType: Int,
        receiveId: String? = null,
        chatId: String,
        clientId: String? = "",
        receiveType: Int = 0,
        isReSend: Boolean = false,
        atList: List<String?> = ArrayList(),
        msgExt: String? = "",
        receiverDeviceIdsJson: List<String?> = ArrayList(),
        linkMsgId: String = "",
        msgAction: Int = 1,
        filePath: String = "",
        filePassword: String = ""
    ): ReqResult {
        // Marked before the request starts, so the mark is set even if sending later fails.
        HaloUtils.tryMarkHadSendMsg()

        // msg is sent as payLoad and msgType as payLoadType, and a null msgExt is passed on as an
        // empty string.
        return sendMessage(
            chatId,
            msg,
            msgType,
            msgAction,
            linkMsgId,
            atList,
            msgExt ?: "",
            receiverDeviceIdsJson,
            filePath,
            filePassword
        )

    }

    /**
     * The parameter map holds the raw lists and the nullable msgExt, but the SDK gets the lists as
     * JSON text from GsonTools, so listOf("u1") arrives as ["u1"], and it gets a null msgExt as an
     * empty string.
     */
    suspend fun sendMessage(
        chatId: String,
        payLoad: String,
        payLoadType: Int,
        msgAction: Int,
        linkMsgId: String,
        atLists: List<String?>,
        msgExt: String?,
        receiverDeviceIdsJson: List<String?>,
        filePath: String,
        filePassword: String
    ) = executeSdkCall(
        "sendMessage",
        mapOf(
            "chatId" to chatId,
            "payLoad" to payLoad,
            "payLoadType" to payLoadType,
            "msgAction" to msgAction,
            "linkMsgId" to linkMsgId,
            "atLists" to atLists,
            "msgExt" to msgExt,
            "receiverDeviceIdsJson" to receiverDeviceIdsJson,
            "filePath" to filePath,
            "filePassword" to filePassword
        )
    ) { callback ->
        chatSdk.sendMessage(
            chatId,
            payLoad,
            payLoadType,
            msgAction,
            linkMsgId,
            GsonTools.toJson(atLists),
            msgExt ?: "",
            GsonTools.toJson(receiverDeviceIdsJson),
            filePath,
            filePassword,
            callback
        )
    }


    /**
     * 重发消息
     */
    suspend fun reSendMessage(chatId: String,  cmsgId: String) = run {
        // Reads the cached transfer progress for this client message id, which may be absent.
        val cacheProgress = FileTransferProgressManager.getProgress(cmsgId)
        // Only an entry whose value is exactly -1f is removed; other values and absent entries are
        // left as they are.
        if(cacheProgress?.value == -1f){
            FileTransferProgressManager.remove(cmsgId)
        }
        HaloUtils.tryMarkHadSendMsg()
        // The map keys here are snake_case (chat_id, cmsg_id), unlike the camelCase keys used by
        // sendMessage.
        executeSdkCall(
            "reSendMessage",
            mapOf(
                "chat_id" to chatId,
                "cmsg_id" to cmsgId
            )
        ) { callback ->
            chatSdk.reSendMessage(chatId, cmsgId, callback)
        }

    }


    /**
     * 重发编辑消息
     */
    suspend fun reSendEditMessage(chatId: String,  msgId: String) = suspendCancellableCoroutine { continuation ->
        HaloUtils.tryMarkHadSendMsg()
        // The callback's message, code and data become the ReqResult, and the cancellation handler
        // given to resume does nothing.
        chatSdk.reSendEditMessage(chatId, msgId) { message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
    }
    /**
     * 编辑服务端回来的消息
     */
    suspend fun sendEditRemoteMessage(chatId: String,  msgId: String, payLoad: String, atLists: String) = suspendCancellableCoroutine { continuation ->
        HaloUtils.tryMarkHadSendMsg()
        // atLists is passed to the SDK as the caller's string without any conversion, unlike
        // sendMessage, which turns its list into JSON.
        chatSdk.sendEditRemoteMessage(chatId, msgId, payLoad, atLists,) { message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
    }

    /**
     * 编辑本地未发送成功的消息
     */
    suspend fun sendEditLocalMessage(chatId: String,  cmsgId: String, payLoad: String) = suspendCancellableCoroutine { continuation ->
        chatSdk.sendEditLocalMessage(chatId, cmsgId, payLoad,) { message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
    }


    /**
     * 编辑表情回复
     */
    suspend fun editEmojiReaction(chatId: String,  msgId: String, emojiId: String, isAdd: Boolean) = suspendCancellableCoroutine { continuation ->
        chatSdk.editEmojiReaction(chatId, msgId, emojiId, if(!isAdd) 2 else 1) { message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
    }


    /**
     * Suspends until the SDK callback runs for this room id and returns its result as a ReqResult.
     */
    suspend fun mediaCallGetToken(room_id: String) = suspendCancellableCoroutine { continuation ->
        chatSdk.mediaCallGetToken(room_id,) { message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
    }

     /**
      * The room, user and device ids are passed to the SDK unchanged.
      */
     suspend fun mediaCallHeatBeat( room_id: String, user_id: String, device_id: String) = suspendCancellableCoroutine { continuation ->
        chatSdk.mediaCallHeatBeat(room_id, user_id, device_id) {  message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
     }

    /**
     * Goes through executeSdkCall with snake_case map keys, and the SDK gets the same four values
     * in the same order.
     */
    suspend fun mediaCallOperateRequest(media_type: Int, chatId: String,  room_id: String, targetIds: String) = executeSdkCall(
        "mediaCallOperateRequest",
        mapOf(
            "media_type" to media_type,
            "chat_id" to chatId,
            "room_id" to room_id,
            "target_ids" to targetIds
        )
    ) { callback ->
        chatSdk.mediaCallOperateRequest(media_type, chatId, room_id, targetIds,  callback)
    }

     /**
      * ope_type, timestamp and msg_id are forwarded as given, without any checks.
      */
     suspend fun mediaCallCalleeOperateRequest(ope_type: Int, room_id: String, timestamp: Long, msg_id: String) = suspendCancellableCoroutine { continuation ->
        chatSdk.mediaCallCalleeOperateRequest(ope_type, room_id, timestamp, msg_id) {  message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
     }

     suspend fun mediaCallSyncInfo(room_id: String) = suspendCancellableCoroutine { continuation ->
        chatSdk.mediaCallSyncInfo(room_id, ) {  message, code, data ->
            continuation.resume(ReqResult(message, code, data)) { }
        }
     }

    /**
     * Removes only this helper's account entry, so a later getInstance with the same key builds a
     * new helper.
     */
    fun release() {
        // getInstance locks on the same companion object, so this removal cannot run in the middle
        // of a lookup and build.
        synchronized(Companion) {
            instances.remove(account)
        }
    }
}
