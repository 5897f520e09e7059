package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatLinkEvent
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.event.WalletEvent
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * One manager per account key. It receives SDK notifications as a NotifyCallBack once init()
 * registers it, and fans events out to the listener lists below.
 */
class MessageManager private constructor(
    private val account: String,
    internal val chatSdk: HaloChatSdk
) : NotifyCallBack {

    companion object {
        /**
         * Managers keyed by the key passed to getInstance, so a repeated key returns the same
         * manager.
         */
        private val instances = HashMap<String, MessageManager>()


        @Volatile
        private var instance: MessageManager? = null

        /**
         * 获取管理器实例
         *
         * @param key 管理器标识
         * @param chatSdk HaloChatSdk实例
         * @return 管理器实例
         */
        fun getInstance(key: String, chatSdk: HaloChatSdk): MessageManager {
            // 快速路径：检查本地实例
            instance = instances[key]
            // A key with no stored manager takes the locked path, where the manager is created,
            // stored under the key and kept in instance.
            return instance ?: synchronized(this) {
                instance ?: MessageManager(key, chatSdk).also {
                    instances[key] = it
                    instance = it
                }
            }
        }
    }

    /**
     * Listener lists are plain lists with no locking. The post methods iterate a copy so listeners
     * may add or remove themselves during a callback.
     */
    private val mConnectEventListener = mutableListOf<ChatConnectEvent>()

    private val mMessageEventListener = mutableListOf<ChatMessageEvent>()

    private val mMediaEventListener = mutableListOf<ChatMediaCallEvent>()

    private val mUserListener = mutableListOf<ChatUserEvent>()
    private val mGroupListener = mutableListOf<ChatGroupEvent>()
    private val mLinkListener = mutableListOf<ChatLinkEvent>()
    private val mWalletListener = mutableListOf<WalletEvent>()

    /**
     * Unlimited capacity, so enqueuing never suspends or drops a task.
     */
    private val mediaStatusChannel: Channel<MediaStatusTask> = Channel(Channel.UNLIMITED)
    private val mediaStatusScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // 按入队顺序逐个上报媒体状态
        mediaStatusScope.launch {
            // A single consumer, so media status reports go out one at a time in enqueue order.
            // The loop ends only when the channel is closed.
            for (task in mediaStatusChannel) {
                try {
                    // The connections manager is looked up for each task, for the current user id
                    // rather than this manager's account. Errors are caught per task so one failed
                    // report does not end the loop.
                    val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                    // Message ids are sent as a JSON array, e.g. listOf(5L, 9L) becomes "[5,9]".
                    connectionsManager.sendMediaStatus(task.chatId, GsonTools.toJson(task.messageIds))
                } catch (e: Exception) {
                    LogUtil.e("MessageManager", "sendMediaStatus failed: ${e.message}", true, e)
                }
            }
        }
    }


    val TAG = "MessageManager"

     fun setConnectEvent(chatConnectEvent: ChatConnectEvent) {
        mConnectEventListener.add(chatConnectEvent)

    }

     fun setMessageEvent(messageEvent: ChatMessageEvent) {
        mMessageEventListener.add(messageEvent)
    }

     fun removeMessageEvent(messageEvent: ChatMessageEvent) {
        mMessageEventListener.remove(messageEvent)
    }

    fun postSkipMsgLocalEvent(bean: MessageItemBean) {
        // Iterating a snapshot keeps a listener that removes itself from causing a
        // ConcurrentModificationException.
        mMessageEventListener.toList().forEach { it.skipMsgLocalEvent(bean) }
    }

    fun postReplayMsgLocalEvent(bean: MessageItemBean) {
        mMessageEventListener.toList().forEach { it.replayMsgLocalEvent(bean) }
    }

    fun postForwardMsgLocalEvent(bean: MessageItemBean) {
        mMessageEventListener.toList().forEach { it.forwardMsgLocalEvent(bean) }
    }

    fun postDeleteMsgLocalEvent(isDeleteAll: Boolean, bean: MessageItemBean) {
        mMessageEventListener.toList().forEach { it.deleteMsgLocalEvent(isDeleteAll, bean) }
    }

     fun removeConnectEvent(chatConnectEvent: ChatConnectEvent) {
        mConnectEventListener.remove(chatConnectEvent)
    }

     fun setUserEvent(userEvent: ChatUserEvent) {
        mUserListener.add(userEvent)
    }

     fun removeUserEvent(userEvent: ChatUserEvent) {
        mUserListener.remove(userEvent)
    }

     fun setGroupEvent(groupEvent: ChatGroupEvent) {
        mGroupListener.add(groupEvent)
    }

     fun removeGroupEvent(groupEvent: ChatGroupEvent) {
        mGroupListener.remove(groupEvent)
    }

     fun setLinkEvent(linkEvent: ChatLinkEvent) {
        mLinkListener.add(linkEvent)
    }

     fun removeLinkEvent(linkEvent: ChatLinkEvent) {
        mLinkListener.remove(linkEvent)
    }

     fun setWalletEvent(walletEvent: WalletEvent) {
        mWalletListener.add(walletEvent)
    }

     fun removeWalletEvent(walletEvent: WalletEvent) {
        mWalletListener.remove(walletEvent)
    }

    fun postGroupEvent(bean: GroupInfoChangedBean) {
        mGroupListener.toList().forEach { it.groupInfoChanged(bean) }
    }


     fun setMediaCallEvent(mediaCallEvent: ChatMediaCallEvent) {
        this.mMediaEventListener.add(mediaCallEvent)
    }

     fun removeMediaEvent(mediaCallEvent: ChatMediaCallEvent) {
        this.mMediaEventListener.remove(mediaCallEvent)
    }

     fun clearMediaEvent() {
        this.mMediaEventListener.clear()
    }

     /**
      * No SDK notifications reach the listeners until this runs.
      */
     fun init() {
        chatSdk.registerNotify(this)
    }

    // 会话相关方法协程化

    suspend fun updateSessions(withSnapshot: Boolean = true): ReqResult {
        // No cancellation handler is registered. Cancelling the caller does not stop the SDK
        // operation, and the SDK's long code is narrowed to Int.
        return suspendCancellableCoroutine { continuation ->
            chatSdk.updateSessions(withSnapshot, object : OpCallBack {
                override fun onResult(code: Long, msg: String) {
                    continuation.resume(ReqResult(code.toInt(), msg))
                }
            })
        }
    }

    suspend fun hideSessions(chatIds: List<String>, isDelete: Boolean): ReqResult {
        // The ids go to the SDK as one JSON array string, e.g. ["a","b"].
        val jsonArray = GsonTools.toJson(chatIds)
        return executeSdkCall(
            "hideSessions",
            mapOf("chat_ids" to jsonArray, "is_delete" to isDelete)
        ) { callback ->
            chatSdk.hideSessions(jsonArray, isDelete, callback)
        }
    }

    suspend fun clearMessages(chatId: String): ReqResult {
        return executeSdkCall(
            "clearMessages",
            mapOf("chatId" to chatId)
        ) { callback ->
            chatSdk.clearMessages(chatId, callback)
        }
    }

    // 2. 会话查询方法
    suspend fun getSessionById(chatId: String): ReqResult {
        return suspendCancellableCoroutine { continuation ->
            chatSdk.getSessionById(chatId, object : OpCallBack {
                override fun onResult(code: Long, msg: String) {
                    continuation.resume(ReqResult(code.toInt(), msg))
                }
            })
        }
    }

    // 3. 会话设置方法
    suspend fun setSessionExpireDuration(chatId: String, expireDuration: Long): ReqResult {
        return suspendCancellableCoroutine { continuation ->

            chatSdk.setSessionExpireDuration(chatId, expireDuration, object : OpCallBack {
                override fun onResult(code: Long, msg: String) {
                    continuation.resume(ReqResult(code.toInt(), msg))
                }
            })
        }
    }

    suspend fun setSessionMuted(chatId: String, muted: Boolean,isSingle: Boolean=false): ReqResult {
        return withContext(Dispatchers.IO) {
            // For single chats, the server update must succeed before the SDK mute state is
            // changed. A non-200 code is returned as is and the SDK call is skipped.
            if(isSingle)
            {
                // chatId must be numeric here; otherwise toInt() throws NumberFormatException.
                val httpResult = HaloUtils.updateConversation(chatId.toInt(), mute = muted)
                if (httpResult.code != 200) {
                    return@withContext ReqResult(httpResult.code, httpResult.msg)
                }
            }

            val result = suspendCancellableCoroutine { continuation ->
                chatSdk.setSessionMuted(chatId, muted, object : OpCallBack {
                    override fun onResult(code: Long, msg: String) {
                        continuation.resume(ReqResult(code.toInt(), msg))
                    }
                })
            }
            result
        }

    }

    suspend fun setSessionAtAllMuted(chatId: String, muted: Boolean): ReqResult {
        return suspendCancellableCoroutine { continuation ->
            chatSdk.setSessionAtAllMuted(chatId, muted, object : OpCallBack {
                override fun onResult(code: Long, msg: String) {
                    continuation.resume(ReqResult(code.toInt(), msg))
                }
            })
        }
    }

    suspend fun setSessionPinned(chatId: String, pinned: Boolean): ReqResult {
        return suspendCancellableCoroutine { continuation ->
            chatSdk.setSessionPinned(chatId, pinned, object : OpCallBack {
                override fun onResult(code: Long, msg: String) {
                    continuation.resume(ReqResult(code.toInt(), msg))
                }
            })
        }
    }


    /**
     * One queued media status report: the chat and the message ids it covers.
     */
    private data class MediaStatusTask(val chatId: String, val messageIds: List<Long>)
}
