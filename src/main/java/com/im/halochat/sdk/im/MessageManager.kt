/*
 * Connects the native chat SDK to the app in two directions. Requests from the app become suspend
 * functions that call chatSdk with an OpCallBack and resume the coroutine with a ReqResult or a
 * parsed ReqResultT. Events pushed by the SDK arrive in notify as a JSON array, are split by event
 * name, parsed into beans and handed to the matching listener list. Some handlers first update
 * shared state, such as FileTransferProgressManager, UserCache, MsgImage, GroupUtils or
 * HaloUtils.isConnected, so listeners read fresh values. One manager exists per account key,
 * created by getInstance and dropped from the map by release, and init must be called before the
 * SDK can deliver any event. Media-status reports are queued on an unbounded channel and sent
 * strictly one at a time by a background coroutine started when the manager is built.
 */
package com.im.halochat.sdk.im

import com.example.androidcompose.ui.theme.FilePathUtil
import android.util.Log
import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.app.im.OpCallBack
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.TokenRefreshHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.cache.UserCache
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.BlockUserListBean
import com.im.halochat.sdk.bean.BotSecLoginBean
import com.im.halochat.sdk.bean.BotWalletBean
import com.im.halochat.sdk.bean.BotWecomleMsgBean
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.ChatHistoryMessage
import com.im.halochat.sdk.bean.DeleteMessagesBean
import com.im.halochat.sdk.bean.DownloadMediaFileResult
import com.im.halochat.sdk.bean.FileTransferProgress
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.GutMultiSelectedMessagesResult
import com.im.halochat.sdk.bean.MediaCallActionChanged
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.bean.MediaFile
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessageMediaStatusChangedBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadedBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadingError
import com.im.halochat.sdk.bean.MessagePayloadChanged
import com.im.halochat.sdk.bean.MessageReaction
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.MsgAtReadAtChanged
import com.im.halochat.sdk.bean.MsgEditStateChanged
import com.im.halochat.sdk.bean.MsgReadAtChanged
import com.im.halochat.sdk.bean.MsgReplyListChanged
import com.im.halochat.sdk.bean.MsgReplyListDeleteChanged
import com.im.halochat.sdk.bean.MsgThumbnailLoaded
import com.im.halochat.sdk.bean.PackageErrorWrapper
import com.im.halochat.sdk.bean.PingBean
import com.im.halochat.sdk.bean.PutMultiSelectedMessagesResult
import com.im.halochat.sdk.bean.ReadCountChanged
import com.im.halochat.sdk.bean.ReceiptStatusBean
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.RetryDecryptResult
import com.im.halochat.sdk.bean.SendIngMessageBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionAtListUpdated
import com.im.halochat.sdk.bean.SessionBean
import com.im.halochat.sdk.bean.SessionOperateChangedBean
import com.im.halochat.sdk.bean.SessionPreviewStatus
import com.im.halochat.sdk.bean.SessionReceiptStatus
import com.im.halochat.sdk.bean.SessionsBean
import com.im.halochat.sdk.bean.StickerDownloadCompleteBean
import com.im.halochat.sdk.bean.Thumbnail
import com.im.halochat.sdk.bean.UploadMediaFile
import com.im.halochat.sdk.bean.UploadMediaFileResult
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserProfile
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.bean.WSNetworkErrorBean
import com.im.halochat.sdk.bean.WSState
import com.im.halochat.sdk.bean.WSStateBean
import com.im.halochat.sdk.bean.WalletCancelSignData
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatLinkEvent
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.event.WalletEvent
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.FilePathBean
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.ui.compose.bean.GroupJoinsChangedBean
import com.im.halochat.ui.compose.bean.GroupNameChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsPartialChangedBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.bean.GroupStatusBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewChangedNotify
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.walletnew.web.TransferWebManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject


/**
 * The constructor is private, so a manager can only come from getInstance, which passes the map
 * key in as account; release reads account to remove the same map entry. chatSdk is used both to
 * send every request and, through init, to register this object as the target of pushed events.
 */
class MessageManager private constructor(
    private val account: String,
    internal val chatSdk: HaloChatSdk
) : NotifyCallBack {

    /**
     * State shared by every account: the map of live managers and the newest one built. Both are
     * written only inside synchronized blocks on this companion object.
     */
    companion object {
        /**
         * A plain HashMap with no locking of its own. getInstance locks the companion with
         * synchronized(this), and release locks it with synchronized(MessageManager), which names
         * the same companion object, so lookups, inserts and removals never interleave.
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
            // 在锁内检查本地实例
            // The map is read under the lock. A key with no stored manager gets a new manager,
            // stored under the key and kept in instance.
            return synchronized(this) {
                // A second call with the same key returns the cached manager and ignores the
                // chatSdk argument, so passing another SDK object has no effect until release
                // removes the entry for that key.
                instances[key] ?: MessageManager(key, chatSdk).also {
                    instances[key] = it
                    instance = it
                }
            }
        }
    }

    /**
     * Listener lists are plain mutable lists with no lock. Each dispatch below walks a toList()
     * copy, so a listener can add or remove itself inside a callback without a
     * ConcurrentModificationException; a listener added during dispatch is first called on the
     * next event.
     */
    private val mConnectEventListener = mutableListOf<ChatConnectEvent>()

    /**
     * Message listeners get new messages, send and status changes, receipts, deletions, reactions,
     * transfer progress and every session update, plus the local UI events raised by the post
     * methods below.
     */
    private val mMessageEventListener = mutableListOf<ChatMessageEvent>()

    /**
     * Call listeners get call, call status and call action events; only this list can be emptied
     * at once, through clearMediaEvent.
     */
    private val mMediaEventListener = mutableListOf<ChatMediaCallEvent>()

    /**
     * User, group, link and wallet listeners are each kept in their own list. The same listener
     * added twice is stored twice and called twice per event, and one remove call drops only its
     * first copy.
     */
    private val mUserListener = mutableListOf<ChatUserEvent>()
    private val mGroupListener = mutableListOf<ChatGroupEvent>()
    private val mLinkListener = mutableListOf<ChatLinkEvent>()
    private val mWalletListener = mutableListOf<WalletEvent>()

    /**
     * Unbounded, so trySend in sendMediaStatus never fails for lack of room and never suspends or
     * blocks the caller; tasks wait here until the consumer loop in init takes them.
     */
    private val mediaStatusChannel: Channel<MediaStatusTask> = Channel(Channel.UNLIMITED)
    /**
     * SupervisorJob keeps a failing child from cancelling the whole scope, and Dispatchers.IO runs
     * the SDK sends off the thread that queued them.
     */
    private val mediaStatusScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // 按入队顺序逐个上报媒体状态
        mediaStatusScope.launch {
            // The loop suspends while the channel is empty and resumes as each task arrives, so
            // reports go out one after another in enqueue order. It ends only if the channel is
            // closed.
            for (task in mediaStatusChannel) {
                try {
                    // The connections manager is looked up anew for each task, using the user id
                    // that HaloUtils reports at that moment, not this manager's account. The id
                    // list goes out as a JSON array string, for example ["m1","m2"].
                    val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                    connectionsManager.sendMediaStatus(task.chatId, GsonTools.toJson(task.messageIds))
                } catch (e: Exception) {
                    // Catching here keeps a single failed send from ending the loop. The failed
                    // task is logged and dropped, not retried, and the next task is handled as
                    // usual.
                    LogUtil.e("MessageManager", "sendMediaStatus failed: ${e.message}", true, e)
                }
            }
        }
    }


    val TAG = "MessageManager"

     /**
      * Registration only appends to the list, and nothing ties a listener to a screen's lifetime,
      * so each set call needs a matching remove call to stop delivery.
      */
     fun setConnectEvent(chatConnectEvent: ChatConnectEvent) {
        mConnectEventListener.add(chatConnectEvent)

    }

     fun setMessageEvent(messageEvent: ChatMessageEvent) {
        mMessageEventListener.add(messageEvent)
    }

     fun removeMessageEvent(messageEvent: ChatMessageEvent) {
        mMessageEventListener.remove(messageEvent)
    }

    /**
     * The four post methods raise UI-side events locally. Nothing is sent to the SDK, and every
     * message listener gets the bean synchronously on the calling thread, in registration order.
     */
    fun postSkipMsgLocalEvent(bean: MessageItemBean) {
        mMessageEventListener.toList().forEach { it.skipMsgLocalEvent(bean) }
    }

    fun postReplayMsgLocalEvent(bean: MessageItemBean) {
        mMessageEventListener.toList().forEach { it.replayMsgLocalEvent(bean) }
    }

    fun postForwardMsgLocalEvent(bean: MessageItemBean) {
        mMessageEventListener.toList().forEach { it.forwardMsgLocalEvent(bean) }
    }

    /**
     * isDeleteAll is passed through unchanged; what it means is decided by the listeners.
     */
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

    /**
     * Lets app code push a group info change to group listeners without any SDK event, through the
     * same groupInfoChanged callback that notifyGroupInfoChanged uses for pushed changes.
     */
    fun postGroupEvent(bean: GroupInfoChangedBean) {
        mGroupListener.toList().forEach { it.groupInfoChanged(bean) }
    }


     fun setMediaCallEvent(mediaCallEvent: ChatMediaCallEvent) {
        this.mMediaEventListener.add(mediaCallEvent)
    }

     fun removeMediaEvent(mediaCallEvent: ChatMediaCallEvent) {
        this.mMediaEventListener.remove(mediaCallEvent)
    }

     /**
      * Drops every call listener at once, including ones registered by other screens.
      */
     fun clearMediaEvent() {
        this.mMediaEventListener.clear()
    }

     /**
      * Registers this manager as the target of the SDK's pushed events. Until this runs, notify is
      * never called and no listener hears anything, so it belongs right after getInstance.
      */
     fun init() {
        chatSdk.registerNotify(this)
    }

    // 会话相关方法协程化

    suspend fun updateSessions(withSnapshot: Boolean = true): ReqResult {
        // Suspends until the SDK's onResult fires, then resumes with message, code and data left
        // unparsed. Cancelling the waiting coroutine does not stop the SDK work, and a result that
        // arrives after cancellation is dropped. The callback must fire only once, because
        // resuming the same continuation twice throws IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            chatSdk.updateSessions(withSnapshot, object : OpCallBack {
                override fun onResult(message: String, code: Int, data: String) {
                    continuation.resume(ReqResult(message, code, data))
                }
            })
        }
    }

    suspend fun hideSessions(chatIds: List<String>, isDelete: Boolean): ReqResult {
        // The chat ids are turned once into a JSON array string, for example ["c1","c2"], and that
        // same string goes into the parameter map and to the SDK call.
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
        // Same suspend-and-resume pattern as updateSessions; data holds the session exactly as the
        // SDK returns it and is not parsed here.
        return suspendCancellableCoroutine { continuation ->
            chatSdk.getSessionById(chatId, object : OpCallBack {
                override fun onResult(message: String, code: Int, data: String) {
                    continuation.resume(ReqResult(message, code, data))
                }
            })
        }
    }

    // 3. 会话设置方法
    suspend fun setSessionExpireDuration(chatId: String, expireDuration: Long): ReqResult {
        // expireDuration is passed through unchanged; no range or unit check is made here.
        return suspendCancellableCoroutine { continuation ->

            chatSdk.setSessionExpireDuration(chatId, expireDuration, object : OpCallBack {
                override fun onResult(message: String, code: Int, data: String) {
                    continuation.resume(ReqResult(message, code, data))
                }
            })
        }
    }

    /**
     * For a single chat, the server conversation is updated over HTTP first, and the SDK's mute
     * flag is changed only if that request returns 200. Group chats, the default with isSingle
     * false, skip the HTTP step. The whole body runs on Dispatchers.IO, so the HTTP helper runs
     * off the caller's thread.
     */
    suspend fun setSessionMuted(chatId: String, muted: Boolean,isSingle: Boolean=false): ReqResult {
        return withContext(Dispatchers.IO) {
            if(isSingle)
            {
                val httpResult = HaloUtils.updateConversation(chatId, mute = muted)
                // Example: an HTTP 500 returns ReqResult(msg, 500, "") at once and the SDK is
                // never called, so the local mute state is not changed when the server refused the
                // change.
                if (httpResult.code != 200) {
                    return@withContext ReqResult(httpResult.msg.toString(), httpResult.code, "")
                }
            }

            // Reached only when the HTTP step was skipped or returned 200; the SDK's result
            // becomes the method's result.
            val result = suspendCancellableCoroutine { continuation ->
                chatSdk.setSessionMuted(chatId, muted, object : OpCallBack {
                    override fun onResult(message: String, code: Int, data: String) {
                        continuation.resume(ReqResult(message, code, data))
                    }
                })
            }
            result
        }

    }

    suspend fun setSessionAtAllMuted(chatId: String, muted: Boolean): ReqResult {
        return suspendCancellableCoroutine { continuation ->
            chatSdk.setSessionAtAllMuted(chatId, muted, object : OpCallBack {
                override fun onResult(message: String, code: Int, data: String) {
                    continuation.resume(ReqResult(message, code, data))
                }
            })
        }
    }

    suspend fun setSessionPinned(chatId: String, pinned: Boolean): ReqResult {
        return suspendCancellableCoroutine { continuation ->
            chatSdk.setSessionPinned(chatId, pinned, object : OpCallBack {
                override fun onResult(message: String, code: Int, data: String) {
                    continuation.resume(ReqResult(message, code, data))
                }
            })
        }
    }


    /**
     * Uses a SAM-converted OpCallBack lambda; it behaves like the object-expression wrappers
     * above.
     */
    suspend fun setSessionUnread(chatId: String, unread: Boolean): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.setSessionUnread(chatId, unread, OpCallBack { message, code, data -> cont.resume(ReqResult(message, code, data)) })
        }

    /**
     * SetSessionAllReadCallback resumes through the overload that takes an onCancellation handler;
     * that handler is empty, so a result arriving after cancellation is simply discarded.
     */
    suspend fun setSessionAllRead(chatId: String): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.setSessionAllRead(chatId, SetSessionAllReadCallback(cont))
        }

    suspend fun setSessionCollapse(chatId: String, collapseGroupId: String): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.setSessionCollapse(chatId, collapseGroupId, OpCallBack { message, code, data -> cont.resume(ReqResult(message, code, data)) })
        }

    /**
     * The keywords go to the SDK as a JSON array string, while the parameter map keeps the
     * original collection.
     */
    suspend fun searchStickerItemsByKeywords(keywords: Collection<String>): ReqResult =
        executeSdkCall(
            "searchStickerItemsByKeywords",
            mapOf("keywords" to keywords)
        ) { callBack ->
            chatSdk.searchStickerItemsByKeywords(GsonTools.toJson(keywords), callBack)
        }

    suspend fun getMultiSelectedMessagesByFileId(
        fileId: String
    ): ReqResultT<GutMultiSelectedMessagesResult?> {
        val params = mapOf("fileId" to fileId)
        // Unlike executeSdkCall, this wrapper does its own logging. It builds a caller tag from
        // the stack by skipping the top three frames and taking the first frame whose class is
        // under com.im.halochat. Splitting with no delimiters leaves the class name whole, so the
        // tag reads like com.im.halochat.ui.Home:42, or Unknown when no such frame exists.
        return suspendCancellableCoroutine { cont ->
            val caller = Thread.currentThread().stackTrace
                .drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
                ?.let { "${it.className.split(*charArrayOf()).filter(String::isNotEmpty).joinToString("$")}:${it.lineNumber}" }
                ?: "Unknown"
            // A random UUID with dashes turned into underscores links the start and end log lines
            // of one request. For example, 123e4567-e89b-12d3-a456-426614174000 becomes
            // 123e4567_e89b_12d3_a456_426614174000, which lets concurrent requests be paired in
            // the log.
            val requestId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$caller start:$requestId\ngetMultiSelectedMessagesByFileId$params")
            val start = System.currentTimeMillis()
            chatSdk.getMultiSelectedMessagesByFileId(
                fileId,
                OpCallBack { message, code, data ->
                    LogUtil.d("HaloSDK", "getMultiSelectedMessagesByFileId end:$requestId cost:${System.currentTimeMillis() - start}\ncode: $code")
                    // Parsing runs on the thread that delivers the SDK callback, before resuming.
                    // Any exception is swallowed and becomes null data, while message and code are
                    // kept, so callers must check both code and data.
                    val result: GutMultiSelectedMessagesResult? = try {
                        JSONUtil.gson.fromJson(data, GutMultiSelectedMessagesResult::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    cont.resume(ReqResultT(message, code, result))
                }
            )
        }
    }

    suspend fun putMultiSelectedMessages(
        messages: Collection<ChatHistoryMessage>
    ): ReqResultT<PutMultiSelectedMessagesResult?> {
        val params = mapOf("messagesJson" to messages)
        // The messages go to the SDK as one JSON string. Logging of the result, parsing into
        // PutMultiSelectedMessagesResult and resuming are done by
        // PutMultiSelectedMessagesCallback, defined near the end of this class.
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
                PutMultiSelectedMessagesCallback("putMultiSelectedMessages", requestId, start, cont)
            )
        }
    }

    suspend fun getMessageByCMsgId(chatId: String, msgId: String): ReqResultT<MessageItemBean?> {
        val params = mapOf("chatId" to chatId, "msgId" to msgId)
        // Same caller tag, request id and timing as above; MessageItemCallback gets the operation
        // name, request id, start time and continuation.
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
                MessageItemCallback("getMessageByCMsgId", requestId, start, cont)
            )
        }
    }

    /**
     * The message ids go to the SDK as a JSON array string, and deleteOther is passed through as
     * given.
     */
    suspend fun deleteMessages(chatId: String, msgIds: List<String>, deleteOther: Boolean): ReqResult =
        executeSdkCall(
            "deleteMessages",
            mapOf("chatId" to chatId, "msgIds" to msgIds, "deleteOther" to deleteOther)
        ) { callBack ->
            chatSdk.deleteMessage(chatId, GsonTools.toJson(msgIds), deleteOther, callBack)
        }

    /**
     * All five paging arguments go straight to the SDK. This wrapper makes no range check on
     * sequence, anchorSequence, direction or limit.
     */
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

    /**
     * ExpectReadAndReadersCallback is given only the continuation; it is responsible for resuming
     * it.
     */
    suspend fun getExpectReadAndReaders(chatId: String, messageId: String): ReqResult =
        suspendCancellableCoroutine { cont ->
            chatSdk.getExpectReadAndReaders(chatId, messageId, ExpectReadAndReadersCallback(cont))
        }

    /**
     * 发送已读回执
     */
    fun sendReadReceipts(chatId: String, messageIds: List<String>) {
        // Fire-and-forget: the result is only written to the error log, and failures are neither
        // returned to the caller nor retried.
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
        // A blank chat id or an empty id list is dropped before queuing, so the consumer never
        // sends an empty report.
        if (chatId.isBlank() || messageIds.isEmpty()) return
        // Returns at once; the init loop sends the report later. trySend can only fail if the
        // channel is closed, and its result is ignored.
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
                    // Inside this branch the stored progress is null or at most 0, so the entry is
                    // set to 2 before the SDK starts. A value of -1 left by an earlier error
                    // therefore becomes 2 for the retry.
                    FileTransferProgressManager.update(cliMsgId, 2f)
                }
                // FileTransferDownloadCallback receives the message id, this manager, the chat id
                // and the continuation.
                chatSdk.fileTransferDownload(
                    chatId, cliMsgId, meta, filePath,
                    FileTransferDownloadCallback(cliMsgId, this, chatId, cont)
                )
            } else {
                // A transfer whose stored progress is above 0, including one already finished at
                // 100, is not started again. Cancelling the continuation makes the waiting caller
                // get a CancellationException instead of a ReqResult.
                cont.cancel()
            }
        }
    /**
     * 下载消息附件到本地，默认存入该会话的图片目录；文件元数据取自 payload 的 meta 字段
     */
    suspend fun downloadFile(
        msgItemBean: MessageItemBean,
        filePath: String = FilePathUtil.getChatPictureFolder(msgItemBean.chat_id)
    ): ReqResult {
        // A null or malformed payload, or one without a meta field, gives an empty meta instead of
        // throwing; a null cli_msg_id likewise becomes an empty string.
        val meta = runCatching { JSONObject(msgItemBean.payload ?: "").optString("meta") }.getOrDefault("")
        return fileTransferDownload(msgItemBean.chat_id, msgItemBean.cli_msg_id ?: "", meta, filePath)
    }
    suspend fun cancelFileTransfer(transferId: String):
            ReqResult = suspendCancellableCoroutine { continuation ->
        if(FileTransferProgressManager.keys.value.contains(transferId)){
            // Only a tracked transfer is touched. A finished one at 100 keeps its value; any other
            // is set to -1, the same marker that notifyFileTransferError writes.
            val flow = FileTransferProgressManager.getProgress(transferId)
            if(flow?.value != 100F){
                FileTransferProgressManager.update(transferId,-1f)
            }
        }
        // The SDK cancel request is sent whether or not the id was tracked;
        // CancelFileTransferCallback gets the continuation.
        chatSdk.cancelFileTransfer(transferId, CancelFileTransferCallback(continuation))
    }
    suspend fun getFileByCliMsgId(cliMsgId: String): ReqResultT<FilePathBean?> {
        val params = mapOf(
            "" to cliMsgId
        )
        return suspendCancellableCoroutine { continuation ->
            val callStack = Thread.currentThread().stackTrace
            val caller = callStack.drop(3).firstOrNull { it.className.startsWith("com.im.halochat") }
            val target = caller?.let { "${it.className.split('.').filter { it.isNotEmpty() }.joinToString("$")}:${it.lineNumber}" } ?: "Unknown"
            val procId = UUID.randomUUID().toString().replace("-", "_")

            LogUtil.d("HaloSDK", "$target start:$procId\ngetFileByCliMsgId$params")
            val startTime = System.currentTimeMillis()
            // FilePathCallback gets the request id, the start time and the continuation; its
            // result supplies the file_path that getFileByClientMsgId reads.
            chatSdk.getFileByCliMsgId(cliMsgId, FilePathCallback("", procId, startTime, continuation))
        }
    }


    /**
     * 根据客户端消息 ID（cliMsgId）获取文件
     *
     * 该函数通过客户端消息 ID 查询本地是否已下载对应的文件，
     * 若文件存在且有效（长度大于 0），则返回文件对象，
     * 否则返回 null。
     *
     * @param cliMsgId 消息的客户端 ID，用于查询对应的文件
     * @return File? 成功时返回文件对象，失败或文件不存在时返回 null
     */
    suspend fun getFileByClientMsgId(cliMsgId: String): File? {
        // 调用 getFileByCliMsgId 获取文件
        val result = getFileByCliMsgId(cliMsgId).takeIf { it.isSuccess }
        // 如果结果为 null 或者文件路径为空，则返回 null
        result?.data?.file_path?.also { filePath ->
            // 创建文件对象并检查文件是否存在且有效（长度大于 0）
            val file = File(filePath)
            // A zero-length file counts as not downloaded, so an empty placeholder file is never
            // returned.
            if (file.exists() && file.length() > 0) {
                return file
            }
        }
        return null
    }
    /**
     * 根据文件 ID 获取媒体文件
     *
     * 该函数根据一组文件 ID 查询相关的媒体文件，并返回媒体文件信息。
     * 该操作发送请求并通过协程异步处理结果。
     *
     * @param idList 文件 ID 列表，用于标识媒体文件
     * @return ReqResultT<List<MediaFile>> 包含媒体文件信息的结果对象
     */
    suspend fun getMediaFileByFileId(idList: List<String>):
            ReqResultT<List<MediaFile>?> {
        // 构建请求参数，包括文件 ID 列表
        val params = mapOf(
            "idList" to idList // 文件 ID 列表
        )
        return suspendCancellableCoroutine { continuation ->
            // 获取当前线程的调用栈信息，用于日志记录和调试
            val callStack = Thread.currentThread().stackTrace
            // 从调用栈中查找并获取调用方信息（排除当前方法的调用栈）
            val caller = callStack.drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
            // 格式化调用方信息，便于日志展示
            val target = caller?.let {
                // The frame found above is tagged as in getFileByCliMsgId: dots become $ and the
                // line number is appended.
                val className = it.className
                    .split('.')
                    .filter { it.isNotEmpty() }
                    .joinToString("$")
                "$className:${it.lineNumber}"
            } ?: "Unknown"
            // 生成当前请求的唯一标识符，用于跟踪
            val procId = UUID.randomUUID().toString().replace("-", "_")
            // 记录请求参数，方便后续的日志追踪和调试
            LogUtil.d("HaloSDK", "$target start:$procId\ngetMediaFileByFileId$params")
            // 获取当前时间，用于记录请求发送时间，便于日志分析
            val startTime = System.currentTimeMillis()
            // 调用 chatSdk 获取媒体文件信息，并传递回调接口以处理结果
            chatSdk.getMediaFileByFileId(
                GsonTools.toJson(idList), // 将文件 ID 列表转为 JSON 字符串
                // 获取媒体文件信息的回调接口
                MediaFileListCallback("getMediaFileByFileId", procId, startTime, continuation)
            )
        }
    }
    /**
     * 根据文件 ID 获取媒体缩略图
     *
     * 该函数根据文件 ID 获取对应的媒体缩略图。
     * 通过协程异步调用，结果包含缩略图的相关信息。
     *
     * @param chatId 聊天 ID，标识该文件属于哪个聊天（默认为空字符串）
     * @param cliMsgId 消息的客户端 ID，标识该文件属于哪条消息（默认为空字符串）
     * @param fileId 文件 ID，标识需要获取缩略图的文件（默认为空字符串）
     * @return ReqResultT<Thumbnail> 包含缩略图信息的结果对象
     */
    suspend fun getMediaThumbnailByFileId(chatId: String = "", cliMsgId: String = "", fileId: String = ""):
            ReqResultT<Thumbnail?> {
        // 构建请求参数，包括聊天 ID、消息 ID 和文件 ID
        val params = mapOf(
            "chatId" to chatId, // 聊天 ID
            "cliMsgId" to cliMsgId, // 消息 ID
            "fileId" to fileId // 文件 ID
        )
        return suspendCancellableCoroutine { continuation ->
            // 获取当前线程的调用栈信息，用于日志记录和调试
            val callStack = Thread.currentThread().stackTrace
            // 从调用栈中查找并获取调用方信息（排除当前方法的调用栈）
            val caller = callStack.drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
            // 格式化调用方信息，便于日志展示
            val target = caller?.let {
                val className = it.className
                    .split('.')
                    .filter { it.isNotEmpty() }
                    .joinToString("$")
                "$className:${it.lineNumber}"
            } ?: "Unknown"
            // 生成当前请求的唯一标识符，用于跟踪
            val procId = UUID.randomUUID().toString().replace("-", "_")
            // 记录请求参数，方便后续的日志追踪和调试
            LogUtil.d("HaloSDK", "$target start:$procId\ngetMediaThumbnailByFileId$params")
            // 获取当前时间，用于记录请求发送时间，便于日志分析
            val startTime = System.currentTimeMillis()
            // 如果传入的任意一个参数不为空（即有效的请求参数），则发起请求
            if (!(chatId.isEmpty() && cliMsgId.isEmpty() && fileId.isEmpty())) {
                // 调用 chatSdk 获取缩略图，并传递回调接口以处理结果
                chatSdk.getMediaThumbnailByFileId(
                    chatId,cliMsgId,fileId, // 传递聊天 ID、消息 ID 和文件 ID
                    // 获取缩略图的回调接口
                    ThumbnailCallback("getMediaThumbnailByFileId", procId, startTime, continuation)
                )
            } else {
                // With all three ids empty, no request is made and the caller gets a
                // CancellationException. The start line has already been logged by then, so that
                // request has no matching end line.
                continuation.cancel()
            }
        }
    }
    /**
     * 批量根据文件 ID 获取媒体缩略图
     *
     * 该函数根据多个文件 ID 获取对应的媒体缩略图。
     * 通过传入文件 ID 列表，返回相应文件的缩略图信息。
     *
     * @param fileIdList 文件 ID 列表，标识需要获取缩略图的文件
     * @return ReqResultT<List<Thumbnail>> 包含缩略图信息的结果对象
     */
    suspend fun getMediaThumbnailByFileIds(fileIdList: List<String>):
            ReqResultT<List<Thumbnail>?> {
        // 构建请求参数，包括文件 ID 列表
        val params = mapOf(
            "fileIdList" to fileIdList // 文件 ID 列表
        )
        return suspendCancellableCoroutine { continuation ->
            // 获取当前线程的调用栈信息，用于日志记录和调试
            val callStack = Thread.currentThread().stackTrace
            // 从调用栈中查找并获取调用方信息（排除当前方法的调用栈）
            val caller = callStack.drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
            // 格式化调用方信息，便于日志展示
            val target = caller?.let {
                val className = it.className
                    .split('.')
                    .filter { it.isNotEmpty() }
                    .joinToString("$")
                "$className:${it.lineNumber}"
            } ?: "Unknown"
            // 生成当前请求的唯一标识符，用于跟踪
            val procId = UUID.randomUUID().toString().replace("-", "_")
            // 记录请求参数，方便后续的日志追踪和调试
            LogUtil.d("HaloSDK", "$target start:$procId\ngetMediaThumbnailByFileIds$params")
            // 获取当前时间，用于记录请求发送时间，便于日志分析
            val startTime = System.currentTimeMillis()
            // 如果文件 ID 列表不为空，则发起请求
            if (fileIdList.isNotEmpty()) {
                // 调用 chatSdk 获取缩略图列表，并传递回调接口以处理结果
                chatSdk.getMediaThumbnailByFileIds(
                    GsonTools.toJson(fileIdList), // 将文件 ID 列表转为 JSON 字符串
                    ThumbnailListCallback("getMediaThumbnailByFileIds", procId, startTime, continuation)
                )
            } else {
                // An empty list likewise cancels the continuation instead of returning an empty
                // result, so callers must either check the list first or catch
                // CancellationException.
                continuation.cancel()
            }
        }
    }


    /**
     * The upload list goes to the SDK as one JSON array, and MediaFileUploadCallback parses the
     * per-file results. Unlike the downloads, no progress entry is seeded here, so upload progress
     * first shows up when a FileTransferProgress event arrives.
     */
    suspend fun mediaFileUpload(fileList: List<UploadMediaFile>): ReqResultT<List<UploadMediaFileResult>?> {
        return suspendCancellableCoroutine { cont ->
            val paramMap = mapOf("fileList" to fileList)
            // The stack is walked as a lazy sequence, so the search stops at the first app frame
            // instead of copying the whole stack.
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
            val cb: OpCallBack = MediaFileUploadCallback("mediaFileUpload", opId, startTime, cont)
            chatSdk.mediaFileUpload(GsonTools.toJson(fileList), cb)
        }
    }

    suspend fun mediaFileDownload(fileIdList: List<String>, filePath: String): ReqResultT<List<DownloadMediaFileResult>?> {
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
            val cb: OpCallBack = MediaFileDownloadCallback("mediaFileDownload", opId, startTime, cont)
            fileIdList.forEach { fileId ->
                val cur = FileTransferProgressManager.getProgress(fileId)?.value ?: 0f
                // A missing entry reads as 0. Any entry at 0 or below is raised to 2, so the UI
                // shows activity before the first progress event. For example, a missing entry
                // becomes 2, -1 from a failed try becomes 2, and 40 stays at 40.
                if (cur <= 0f && cur < 2f) {
                    FileTransferProgressManager.update(fileId, 2f)
                }
            }
            // The progress entries are seeded before the SDK call, so a fast progress event from
            // the SDK cannot be overwritten by the seed value.
            chatSdk.mediaFileDownload(GsonTools.toJson(fileIdList), filePath, cb)
        }
    }

    suspend fun mediaFileCancel(chatId: String, cliMsgId: String, fileId: String, isUpload: Boolean = false): ReqResultT<List<DownloadMediaFileResult>?> {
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
            val cb: OpCallBack = MediaFileCancelCallback("mediaFileCancel", opId, startTime, cont)
            // The progress entry is removed before the SDK call: by fileId when one is given,
            // otherwise by cliMsgId. The UI then stops showing the transfer without waiting for
            // the SDK's answer.
            if (fileId.isNotEmpty()) {
                FileTransferProgressManager.remove(fileId)
            } else {
                FileTransferProgressManager.remove(cliMsgId)
            }
            // The SDK takes the direction as an int: 1 when isUpload is true, 2 otherwise.
            chatSdk.mediaFileCancel(chatId, cliMsgId, fileId, if (isUpload) 1 else 2, cb)
        }
    }

    suspend fun retryDecryptStoreMessages(chatId: String): ReqResultT<Int?> {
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
            // RetryDecryptStoreCallback parses the SDK's data as a bare Int. The later
            // RetryDecryptResult event goes through notifyRetryDecryptResult.
            val cb: OpCallBack = RetryDecryptStoreCallback("retryDecryptStoreMessages", opId, startTime, cont)
            chatSdk.retryDecryptStoreMessages(chatId, cb)
        }
    }
    // Parses a JSON array of {event, data} entries and hands each data object to its handler.
    override fun notify(event: String) {
        // The raw batch is logged before parsing, so the log shows events even when they are
        // malformed and later skipped.
        LogUtil.d(TAG, "========" + event + "=======", true)
        // Parsing is lenient at every level: input that is not a JSON array, an element that is
        // not an object, or an entry missing data or event is skipped without error. For example,
        // [{"event":"WsPing","data":{...}},{"event":"X"}] runs notifyPing once and drops the
        // second entry. Unknown event names match no branch and do nothing. Handlers run one at a
        // time on the thread that called notify, in array order.
        runCatching { JSONArray(event) }.getOrNull()?.let { arr ->
            (0 until arr.length()).mapNotNull { index -> runCatching { arr.getJSONObject(index) }.getOrNull() }.forEach { json ->
                runCatching { json.getJSONObject("data") }.getOrNull()?.let { data ->
                    runCatching { json.getString("event") }.getOrNull()?.let { eventName ->
                        when (eventName) {
                            "WsStateChanged" -> notifyConnectChange(data.toString())
                            "WsPing" -> notifyPing(data.toString())
                            "NetworkError" -> notifyNetworkError(data.toString())
                            "UserStateChanged" -> notifyUserStateChanged(data.toString())
                            "PackageErrorChanged" -> notifyPackageErrorChanged(data.toString())
                            "SessionBasicInfoUpdated" -> notifySessionInfo(data.toString())
                            "SessionUnreadCountUpdated" -> notifySessionUnreadCount(data.toString())
                            "SessionPreviewUpdated" -> notifySessionLastMessage(data.toString())
                            "SessionLastReadSequenceUpdated" -> notifySessionLastReadSequenceUpdated(
                                data.toString()
                            )
                            "SessionReceiptPreviewUpdated" -> notifySessionReceiptStatus(data.toString())
                            "SessionAtListUpdated" -> notifySessionAtList(data.toString())
                            "SessionOperateChanged" -> notifySessionOperateChanged(data.toString())
                            "SessionExpiredTimeUpdated" -> notifySessionExpiredTime(data.toString())
                            "SessionPreviewStatusChanged" -> notifySessionPreviewStatus(data.toString())
                            "FullSessionsSnapshot" -> notifyFullSession(data.toString())
                            "UpdateFullSession" -> notifySession(data.toString())
                            "ContactsSnapshot" -> notifyContactsSnapshot(data.toString())
                            "ContactInfoListChanged" -> notifyUserListNew(data.toString())
                            "GroupMembersChanged" -> notifyGroupMembersSnapshot(data.toString())
                            "GroupNameChanged" -> notifyGroupNameChanged(data.toString())
                            "GroupInfoChanged" -> notifyGroupInfoChanged(data.toString())
                            "GroupDescriptionChanged" -> notifyGroupDesChanged(data.toString())
                            "GroupStatusChanged" -> notifyGroupStatusChanged(data.toString())
                            "MyGroupRoleChanged" -> notifyMyGroupRoleChanged(data.toString())
                            "GroupAdminChanged" -> notifyGroupAdminChanged(data.toString())
                            "GroupOwnerChanged" -> notifyGroupOwnerChanged(data.toString())
                            "GroupJoinsChanged" -> notifyMyGroupJoinsChanged(data.toString())
                            "GroupOptionsChanged" -> notifyGroupOptionsChanged(data.toString())
                            "GroupOptionsPartialChanged" -> notifyGroupOptionsPartialChanged(data.toString())
                            "SendMessage" -> notifySendMessage(data.toString())
                            "NewMessages" -> notifyNewMessage(data.toString())
                            "MessageStatusChanged" -> notifyMessageStatusChange(data.toString())
                            "MessageReceiptStatusChanged" -> notifyMessageReceiptStatus(data.toString())
                            "ReadCountChanged" -> notifyReadCountChanged(data.toString())
                            "DeleteMessages" -> notifyDeleteMessages(data.toString())
                            "MediaCall" -> notifyMediaMessage(data.toString())
                            "MediaCallStatusChanged" -> notifyMediaCallStatusChanged(data.toString())
                            "MediaCallActionChanged" -> notifyMediaCallActionChanged(data.toString())
                            "MessageMediaStatusChanged" -> notifyMessageMediaStatusChanged(data.toString())
                            "MessageThumbnailLoaded" -> notifyMessageThumbnailLoaded(data.toString())
                            "FileTransferProgress" -> notifyFileTransferProgress(data.toString())
                            "FileTransferComplete" -> notifyFileTransferComplete(data.toString())
                            "FileTransferError" -> notifyFileTransferError(data.toString())
                            "StickerDownloadComplete" -> notifyStickerDownloadComplete(data.toString())
                            "MessageReactionUpdate" -> notifyMessageReaction(data.toString())
                            "MessagePayloadChanged" -> notifyMessagePayloadChanged(data.toString())
                            "RetryDecryptResult" -> notifyRetryDecryptResult(data.toString())
                            "ReplyListChanged" -> notifyMessagesReplyChange(data.toString())
                            "ReplyMessageDelete" -> notifyMessagesReplyDeleteChange(data.toString())
                            "LinkPreviewChanged" -> notifyLinkPreviewChanged(data.toString())
                            "MessageReadToDestroy" -> notifyMessagesStartDestroy(data.toString())
                            "MessageMultiSelectedLoaded" -> notifyMessageMultiSelectedLoaded(
                                data.toString()
                            )
                            "MessageMultiSelectedLoadingError" -> notifyMessageMultiSelectedLoadingError(
                                data.toString()
                            )
                            "MessageEditStateChanged" -> notifyMessageEditStateChanged(data.toString())
                            "AtMemberReadMessage" -> notifyAtMemberReadMessage(data.toString())
                            "WalletSignData" -> notifyWalletSignData(data.toString())
                            "CancelWalletSignData" -> notifyCancelWalletSignData(data.toString())
                            "BlockUserListUpdate" -> notifyBlockUserListUpdate(data.toString())
                            "PersonalSettingUpdated" -> notifyPersonalSettingUpdated(data.toString())
                            "UserProfileChanged" -> notifyUserProfileChanged(data.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Most handlers below follow this pattern: a new Gson parses the data, any exception is logged
     * and becomes null, and listeners are called only when the bean is not null.
     */
    private fun notifyMessageReceiptStatus(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<ReceiptStatusBean>(result, object : TypeToken<ReceiptStatusBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.receiptStatusChange(bean) }
    }

    /**
     * Deletions go to message listeners only; no local cache is touched here.
     */
    private fun notifyDeleteMessages(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<DeleteMessagesBean>(result, object : TypeToken<DeleteMessagesBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            mMessageEventListener.toList().forEach { it.deleteMessages(bean) }
        }
    }

    private fun notifyMessageEditStateChanged(result: String) {
        val bean = try {
            GsonBuilder().create().fromJson<MsgEditStateChanged>(
                result, object : TypeToken<MsgEditStateChanged>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            mMessageEventListener.toList().forEach { it.messageEditStateChanged(bean) }
        }
    }

    /**
     * The thumbnail is stored in MsgImage under its file id before listeners run, so a listener
     * that redraws from that cache already finds it. A bean without a thumbnail or file_id is
     * still delivered but not cached.
     */
    private fun notifyMessageThumbnailLoaded(result: String) {
        val bean = try {
            val type = object : TypeToken<MsgThumbnailLoaded>() {}.type
            JSONUtil.toBean(result, type!!) as MsgThumbnailLoaded?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            val thumbnail = bean.thumbnail
            if (thumbnail != null) {
                val fileId = bean.file_id
                if (fileId != null) {
                    MsgImage.putCache(
                        fileId, thumbnail
                    )
                }
            }
            mMessageEventListener.toList().forEach { it.messageThumbnailLoaded(bean) }
        }
    }

    /**
     * A MessageReadToDestroy event is parsed as MsgReadAtChanged and delivered through
     * msgReadAtChanged.
     */
    private fun notifyMessagesStartDestroy(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<MsgReadAtChanged>(result, object : TypeToken<MsgReadAtChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.msgReadAtChanged(bean) }
    }

    /**
     * Only message listeners hear media status changes; FileTransferProgressManager is not touched
     * here.
     */
    private fun notifyMessageMediaStatusChanged(result: String) {
        val bean = try {
            GsonBuilder().create().fromJson<MessageMediaStatusChangedBean>(
                result, object : TypeToken<MessageMediaStatusChangedBean>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList()
            .forEach { it.messageMediaStatusChanged(bean) }
    }

    private fun notifyMessagesReplyChange(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<MsgReplyListChanged>(result, object : TypeToken<MsgReplyListChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.msgReplyListChanged(bean) }
    }

    private fun notifyMessagesReplyDeleteChange(result: String) {
        val bean = try {
            GsonBuilder().create().fromJson<MsgReplyListDeleteChanged>(
                result, object : TypeToken<MsgReplyListDeleteChanged>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.msgReplyListDeleteChanged(bean) }
    }

    private fun notifyAtMemberReadMessage(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<MsgAtReadAtChanged>(result, object : TypeToken<MsgAtReadAtChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.atMemberReadMessage(bean) }
    }

    private fun notifyFileTransferProgress(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<FileTransferProgress>(result, object : TypeToken<FileTransferProgress>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Progress events at 100 are dropped, so only notifyFileTransferComplete writes 100 and
        // listeners see completion once. The value is stored under both cli_msg_id and file_id so
        // a lookup by either key sees it, a null progress becomes 2, and the third argument is
        // true when context is "upload".
        if (bean != null && bean.progress != 100f) {
            arrayOf(bean.cli_msg_id, bean.file_id).forEach {
                FileTransferProgressManager.update(it, bean.progress ?: 2f, bean.context == "upload")
            }
            mMessageEventListener.toList().forEach { it.fileTransferProgress(bean) }
        }
    }

    private fun notifyFileTransferComplete(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<FileTransferProgress>(result, object : TypeToken<FileTransferProgress>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Writes 100 under both ids even if no progress event came first; cancelFileTransfer then
        // treats the transfer as finished and leaves its value.
        if (bean != null) {
            arrayOf(bean.cli_msg_id, bean.file_id).forEach {
                FileTransferProgressManager.update(it, 100f, bean.context == "upload")
            }
            mMessageEventListener.toList().forEach { it.fileTransferComplete(bean) }
        }
    }

    /**
     * Internal rather than private, so other code in the module can report a transfer error
     * through the same path the SDK uses. It writes -1 under both ids before the listeners run.
     */
    internal fun notifyFileTransferError(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<FileTransferProgress>(result, object : TypeToken<FileTransferProgress>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            arrayOf(bean.cli_msg_id, bean.file_id).forEach {
                FileTransferProgressManager.update(it, -1f, bean.context == "upload")
            }
            mMessageEventListener.toList().forEach { it.fileTransferError(bean) }
        }
    }

// User event

    private fun notifyGroupMembersSnapshot(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<GroupMembersList>(result, object : TypeToken<GroupMembersList>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Group member snapshots are delivered to user listeners, not to group listeners.
        if (bean != null) mUserListener.toList().forEach { it.groupMembers(bean) }
    }


    private fun notifyGroupNameChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupNameChangedBean>() {}.type
            // Group handlers parse with JSONUtil.toBean and a TypeToken; a parse error is logged,
            // becomes null and skips the listeners.
            JSONUtil.toBean(result, type!!) as GroupNameChangedBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.groupNameChanged(bean) }
    }

    private fun notifyGroupInfoChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupInfoChangedBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupInfoChangedBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.groupInfoChanged(bean) }
    }

    private fun notifyGroupStatusChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupStatusBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupStatusBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.groupStatus(bean) }
    }

    private fun notifyMyGroupRoleChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupMember>() {}.type
            JSONUtil.toBean(result, type!!) as GroupMember?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // A role change without a group_id is dropped, because the member cache is keyed by group
        // id. Otherwise the cache is updated before listeners run, so they read the new role.
        if (bean != null && !bean.group_id.isNullOrEmpty()) {
            GroupUtils.setGroupMemberCache(bean.group_id ?: "", bean)
            mGroupListener.toList().forEach { it.myGroupRoleChanged(bean) }
        }
    }

    private fun notifyMyGroupJoinsChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupJoinsChangedBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupJoinsChangedBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.myGroupJoinsChanged(bean) }
    }

    private fun notifyGroupOptionsChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupOptionsPartialChangedBean>(result)
        find?.let { data ->
            val list = data.data.map {
                GroupOptionsChangedBean(
                    data.group_id ?: "", it.key, it.value.toInt()
                )
            }
            mGroupListener.toList().forEach {
                it.groupOptionsChanged(list as MutableList<GroupOptionsChangedBean>)
            }
        }
    }

    private fun notifyGroupOptionsPartialChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupOptionsPartialChangedBean>(result)
        find?.let { data ->
            val list = data.data.map {
                GroupOptionsChangedBean(
                    data.group_id ?: "", it.key, it.value.toInt()
                )
            }
            mGroupListener.toList().forEach {
                it.groupOptionsPartialChanged(list as MutableList<GroupOptionsChangedBean>)
            }
        }
    }

    private fun notifyGroupAdminChanged(result: String?) {
        // Handlers using GsonTools.parseResponseBean2 skip the listeners when it returns null.
        val find = GsonTools.parseResponseBean2<GroupAdminChangedBean>(result)
        find?.let { data ->
            mGroupListener.toList().forEach {
                it.groupAdminChanged(data)
            }
        }
    }

    private fun notifyGroupOwnerChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupOwnerTransferBean>(result)
        find?.let { data ->
            mGroupListener.toList().forEach {
                it.groupOwnerChanged(data)
            }
        }
    }

    private fun notifyGroupDesChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupDesChangeBean>(result)
        find?.let { data ->
            mGroupListener.toList().forEach {
                it.groupDesChanged(data)
            }
        }
    }

    private fun notifySessionOperateChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<SessionOperateChangedBean>(result)
        // Session operation changes go to message listeners, where the other session updates also
        // go.
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.sessionOperateChanged(data)
            }
        }
    }

    private fun notifyLinkPreviewChanged(result: String?) {
        val data = GsonTools.parseResponseBean2<LinkPreviewChangedNotify>(result)
        data?.let {
            // Link listeners are the only ones that receive link preview changes.
            mLinkListener.toList().forEach {
                it.linkPreviewChanged(data)
            }
        }
    }

    private fun notifyWalletSignData(result: String?) {
        Log.e("TransferWebManager", "result-->$result")
        // Wallet sign data skips the listener lists and goes straight to TransferWebManager. The
        // content string is parsed again into WalletContentBean, and its businessParams string
        // once more into BusinessParams, so the handler receives nested objects. If content cannot
        // be parsed, jsonContent stays null and the data is still passed on.
        val data = GsonTools.parseResponseBean2<WalletSignData>(result)
        data?.let {
            val content = GsonTools.parseResponseBean2<WalletContentBean>(it.content)
            content?.let {
                content.jsonBusinessParams = GsonTools.parseResponseBean2<BusinessParams>(content.businessParams)
            }
            data.jsonContent = content
            TransferWebManager.handleWalletSignData(data)
            return
        }
    }

    private fun notifyCancelWalletSignData(result: String?) {
        // Cancel requests also go straight to TransferWebManager, with no nested parsing.
        val data = GsonTools.parseResponseBean2<WalletCancelSignData>(result)
        data?.let {
            TransferWebManager.handleCancelWalletSignData(data)
        }
    }

    private fun notifyMessagePayloadChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<MessagePayloadChanged>(result)
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.messagePayloadChanged(data)
            }
        }
    }

    private fun notifyRetryDecryptResult(result: String?) {
        val find = GsonTools.parseResponseBean2<RetryDecryptResult>(result)
        find?.let { data ->
            ChatPayloadHelper.updateRetryChatId(data.chat_id, false)
            mMessageEventListener.toList().forEach {
                it.notifyRetryDecryptResult(data)
            }
        }
    }

    private fun notifyMessageMultiSelectedLoaded(result: String?) {
        val find = GsonTools.parseResponseBean2<MessageMultiSelectedLoadedBean>(result)
        // Both multi-select events go only to message listeners, each through its own method.
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.notifyMessageMultiSelectedLoaded(data)
            }
        }
    }

    private fun notifyMessageMultiSelectedLoadingError(result: String?) {
        val find = GsonTools.parseResponseBean2<MessageMultiSelectedLoadingError>(result)
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.notifyMessageMultiSelectedLoadingError(data)
            }
        }
    }

    /**
     * 个人设置变更通知：
     * - 数据为 { keys: { ... } } 或平铺字段；
     * - keys 中不包含 "expire_token" 时直接 return；
     * - 推送的 expire_token 与本地 "expire_token_setting" 相同时跳过；
     * - 否则在 IO 线程触发 checkAndRefreshToken。
     */
    private fun notifyPersonalSettingUpdated(data: String?) {
        try {
            LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] data=$data", saveToFile = true)
            // Null or non-JSON data throws here and is caught below, so nothing is refreshed. When
            // there is no "keys" object, the root itself is searched for expire_token.
            val root = JSONObject(data)
            val keysObj = root.optJSONObject("keys") ?: root
            if (!keysObj.has("expire_token")) {
                LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] keys without expire_token, skip", saveToFile = true)
                return
            }
            // The value is taken from keys first and from the root second, and it must parse as a
            // Long. For example, keys with {"expire_token":""} and a root expire_token of 7200
            // gives 7200.
            val pushExpireToken = keysObj.optString("expire_token", "").takeIf { it.isNotBlank() }?.toLongOrNull()
                ?: root.optString("expire_token", "").takeIf { it.isNotBlank() }?.toLongOrNull()
            val localExpireToken = LocalDataHelper.getInstance(Constance.context)
                .getString("expire_token_setting", "")?.takeIf { it.isNotBlank() }?.toLongOrNull()
            // The refresh is skipped only when both values are numeric and equal. If either is
            // missing or not a number, the refresh runs; for example, a pushed 3600 with no local
            // setting triggers it.
            if (pushExpireToken != null && localExpireToken != null && pushExpireToken == localExpireToken) {
                LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] expire_token same as local ($localExpireToken), skip checkAndRefreshToken", saveToFile = true)
                return
            }
            LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] keys contain expire_token, trigger checkAndRefreshToken", saveToFile = true)
            // The refresh runs on GlobalScope with Dispatchers.IO, so it does not depend on any
            // screen's lifecycle and does not hold up the notify thread.
            kotlinx.coroutines.GlobalScope.launch(Dispatchers.IO) {
                TokenRefreshHelper.checkAndRefreshToken()
            }
        } catch (e: Exception) {
            LogUtil.e("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] error: ${e.message}", saveToFile = true, e = e)
            e.printStackTrace()
        }
    }

    private fun notifyUserProfileChanged(result: String) {
        // Listeners get only the update_profile part of the parsed bean. There is no try/catch
        // here, so bad input is handled however JSONUtil.toBean handles it.
        val resultUserProfile: UserProfile? =
            JSONUtil.toBean(result, object : TypeToken<UserProfile>() {}.type)
        if (resultUserProfile != null) {
            for (listener in mUserListener.toList()) {
                listener.userProfile(resultUserProfile.update_profile)
            }
        }
    }

    private fun notifyUserStateChanged(result: String) {
        // Same pattern as the profile handler: the parsed state goes to user listeners as a whole.
        val resultUserState: UserState? =
            JSONUtil.toBean(result, object : TypeToken<UserState>() {}.type)
        if (resultUserState != null) {
            for (listener in mUserListener.toList()) {
                listener.userStateChanged(resultUserState)
            }
        }
    }

    private fun notifyPackageErrorChanged(result: String) {
        // Package errors go to connect listeners, not user listeners, and only the list field is
        // passed on.
        val resultUserState: PackageErrorWrapper? =
            JSONUtil.toBean(
                result,
                object : TypeToken<PackageErrorWrapper>() {}.type
            )
        if (resultUserState != null) {
            for (listener in mConnectEventListener.toList()) {
                listener.packageError(resultUserState.list)
            }
        }
    }

    private fun notifyUserListNew(result: String) {
        val resultUserListNew: CommonResult<List<UserInfo>>? =
                try {
                    JSONUtil.toBean(result, object : TypeToken<CommonResult<List<UserInfo>>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (resultUserListNew != null) {
            for (listener in mUserListener.toList()) {
                // A null data list is delivered as an empty list, so listeners always receive a
                // non-null list.
                listener.userListNew(resultUserListNew.data ?: emptyList())
            }
        }
    }

    private fun notifyBlockUserListUpdate(result: String) {
        Log.d(TAG, "notifyBlockUserListUpdate raw: $result")
        val bean: BlockUserListBean? = try {
            JSONUtil.toBean(result, object : TypeToken<BlockUserListBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            // Normalize null -> empty list for consistent listener state
            val blockedIds = bean.user_ids ?: emptyList()
            Log.d(TAG, "notifyBlockUserListUpdate parsed blockedIds: $blockedIds, listenerCount=${mUserListener.size}")
            // Mark the cached users in the list as blocked
            for (uid in blockedIds) {
                // Only users already in UserCache are updated; ids that are not cached are
                // skipped. The copy with is_blocked = 1 replaces the cached entry before the
                // listeners are told.
                UserCache.get(uid)?.let { userInfo ->
                    UserCache.put(userInfo.copy(is_blocked = 1))
                }
            }
            for (listener in mUserListener.toList()) {
                listener.blockUserListUpdate(blockedIds)
            }
        }
    }

    private fun notifyReadCountChanged(result: String) {
        val bean: ReadCountChanged? = try {
            // Read count changes go to message listeners in registration order.
            GsonBuilder().create().fromJson(result, object : TypeToken<ReadCountChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.readCountChanged(bean)
            }
        }
    }

    private fun notifyMessageStatusChange(result: String) {
        val bean: MessageStatusChangedBean? =
                try {
                    // Status changes are parsed with a new Gson and delivered only when parsing
                    // succeeds.
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<MessageStatusChangedBean>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.messageStatusChange(bean)
            }
        }
    }

    /**
     * A SendMessage event reaches message listeners as messageSendIng.
     */
    private fun notifySendMessage(result: String) {
        val bean: SendIngMessageBean? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<SendIngMessageBean>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.messageSendIng(bean)
            }
        }
    }

    /**
     * Pings go to connect listeners, next to the connection state.
     */
    private fun notifyPing(result: String) {
        val bean: PingBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<PingBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mConnectEventListener.toList()) {
                listener.ping(bean)
            }
        }
    }

    private fun notifyMediaMessage(result: String) {
        val bean: CallBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<CallBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            // Fetch the sender's user info when it is not cached yet
            val senderId = bean.sender_id
            // A null sender_id is looked up as an empty key. The user fetch runs on GlobalScope,
            // and listeners are called right away without waiting for it, so the sender's info may
            // still be missing when they handle the call.
            if (UserCache.get(senderId ?: "") == null) {
                GlobalScope.launch {
                    notifyMediaMessageUserFetch(bean)
                }
            }
            for (listener in mMediaEventListener.toList()) {
                listener.mediaCallback(bean)
            }
        }
    }

    /**
     * Call status and call action changes both go to call listeners in the same way.
     */
    private fun notifyMediaCallStatusChanged(result: String) {
        val bean: MediaCallStatusChanged? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<MediaCallStatusChanged>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMediaEventListener.toList()) {
                listener.mediaCallStatusChanged(bean)
            }
        }
    }

    private fun notifyMediaCallActionChanged(result: String) {
        val bean: MediaCallActionChanged? =
                try {
                    GsonBuilder().create().fromJson(
                            result,
                            object : TypeToken<MediaCallActionChanged>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
        if (bean != null) {
            for (listener in mMediaEventListener.toList()) {
                listener.mediaCallActionChanged(bean)
            }
        }
    }

    private fun notifyFullSession(result: String) {
        val bean: SessionsBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<SessionsBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // A snapshot with null or empty sessions is dropped, so listeners never get an empty full
        // update.
        if (bean != null && !bean.sessions.isNullOrEmpty()) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSession(bean.sessions.toMutableList())
            }
        }
    }

    /**
     * Public overload that lets app code push one session through the same updateSession path the
     * SDK's snapshots take.
     */
    fun notifyFullSession(session: Session) {
        for (listener in mMessageEventListener.toList()) {
            listener.updateSession(mutableListOf(session))
        }
    }

    private fun notifySession(result: String) {
        val bean: SessionBean? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<SessionBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // A single-session update is wrapped in a one-item list so it matches the snapshot
        // callback.
        if (bean != null && bean.session != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSession(mutableListOf(bean.session))
            }
        }
    }

    private fun notifySessionLastMessage(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                // Only chat_id and last_message are passed on, and a missing chat_id becomes an
                // empty string.
                listener.updateSessionLastMessage(bean.chat_id ?: "", bean.last_message)
            }
        }
    }

    private fun notifySessionUnreadCount(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                // Same shape as the preview handler: only the chat id and unread_count reach the
                // listeners.
                listener.updateSessionUnreadCount(bean.chat_id ?: "", bean.unread_count)
            }
        }
    }

    /**
     * Basic info, expired time and last read sequence events each parse a full Session and hand
     * the whole bean to their own listener method.
     */
    private fun notifySessionInfo(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionInfo(bean)
            }
        }
    }

    private fun notifySessionExpiredTime(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionExpiredTime(bean)
            }
        }
    }

    private fun notifySessionLastReadSequenceUpdated(result: String) {
        val bean: Session? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<Session>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.sessionLastReadSequenceUpdated(bean)
            }
        }
    }

    private fun notifySessionPreviewStatus(result: String) {
        val bean: SessionPreviewStatus? = try {
            GsonBuilder().create().fromJson(result, object : TypeToken<SessionPreviewStatus>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            for (listener in mMessageEventListener.toList()) {
                listener.updateSessionPreviewStatus(bean)
            }
        }
    }
    /**
     * One queued media-status report, holding a chat id and the message ids for that chat. The
     * init loop takes these in order.
     */
    private data class MediaStatusTask(
        val chatId: String,
        val messageIds: List<String>
    )

    /**
     * Receipt previews, at-list updates, reactions and sticker downloads all follow the
     * parse-then-deliver pattern, reaching message listeners only when parsing succeeds.
     */
    private fun notifySessionReceiptStatus(result: String) {
        val resultBean: SessionReceiptStatus? = try {
            GsonBuilder().create().fromJson<SessionReceiptStatus>(result, object : TypeToken<SessionReceiptStatus>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let { _sessionReceiptStatus ->
            mMessageEventListener.toList().forEach {
                it.updateSessionReceiptPreview(_sessionReceiptStatus)
            }
        }
    }

    private fun notifySessionAtList(result: String) {
        val resultBean: SessionAtListUpdated? = try {
            GsonBuilder().create().fromJson<SessionAtListUpdated>(result, object : TypeToken<SessionAtListUpdated>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            mMessageEventListener.toList().forEach { event ->
                event.updateSessionSessionAtList(it)
            }
        }
    }

    private fun notifyMessageReaction(result: String) {
        val resultBean: MessageReaction? = try {
            GsonBuilder().create().fromJson<MessageReaction>(result, object : TypeToken<MessageReaction>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            mMessageEventListener.toList().forEach { event ->
                event.messageReactionUpdate(it)
            }
        }
    }

    private fun notifyStickerDownloadComplete(result: String) {
        val resultBean: StickerDownloadCompleteBean? = try {
            GsonBuilder().create().fromJson<StickerDownloadCompleteBean>(result, object : TypeToken<StickerDownloadCompleteBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            mMessageEventListener.toList().forEach { event ->
                event.stickerDownloadComplete(it)
            }
        }
    }

    private fun notifyContactsSnapshot(result: String) {
    }

    private fun notifyNewMessage(result: String) {
        val resultBean: MessagesBean? = try {
            GsonBuilder().create().fromJson<MessagesBean>(result, object : TypeToken<MessagesBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let { _messagesBean ->

            if (_messagesBean.messages.isNotEmpty()) {
                // Only the first message with payload type 709 in the batch counts. While
                // HaloUtils still reports the first-send state, updateFraudPreventionTip runs on
                // GlobalScope, and the flag is cleared only when the result code is 0, so a failed
                // request leaves it set for a later batch to try again.
                _messagesBean.messages.firstOrNull {
                    it.payload_type == 709
                }?.let {
                    if (HaloUtils.getFirstSend()) {
                        GlobalScope.launch {
                            val reqResult = HaloUtils.updateFraudPreventionTip()
                            Log.d(TAG, "updateFraudPreventionTip: +++++++++++ $reqResult")
                            if (reqResult.code == 0) {
                                HaloUtils.setNotFirstSend()
                            }
                        }
                    }
                }
                // Same pattern for payload type 719, using updateSecBackupTip and the
                // first-receive flag.
                _messagesBean.messages.firstOrNull {
                    it.payload_type == 719
                }?.let {
                    if (HaloUtils.getFirstReciver()) {
                        GlobalScope.launch {
                            val reqResult = HaloUtils.updateSecBackupTip()
                            Log.d(TAG, "updateSecBackupTip: +++++++++++ $reqResult")
                            if (reqResult.code == 0) {
                                HaloUtils.setNotFirstReciver()
                            }
                        }
                    }
                }
            }

            // The local push path runs only when the user is neither on the chat list nor viewing
            // this chat. For example, reading chat A while a batch for chat B arrives goes to
            // onLineMsgPush, while a batch for A does not.
            if (_messagesBean.messages.isNotEmpty() && !HaloUtils.isChatList && HaloUtils.currentChatId != _messagesBean.chat_id) {
                onLineMsgPush(_messagesBean)
            }

            // Listeners get the batch only when it holds messages; an empty batch passes the
            // checks above without effect.
            mMessageEventListener.toList().forEach {
                if (_messagesBean.messages.isNotEmpty()) {
                    it.receiveMessage(_messagesBean)
                }
            }
        }
    }

    private fun onLineMsgPush(messagesBean: MessagesBean) {
        // Runs on IO through GlobalScope, so the session lookup and payload parsing in
        // onLineMsgPushJob do not hold up notify.
        GlobalScope.launch(Dispatchers.IO) {
            onLineMsgPushJob(messagesBean)
        }
    }

    internal fun handleChatNotification(
        chatId: String,
        msgId: String,
        title: String,
        body: String,
        avatarUrl: String
    ) {
        // Internal so other code in the module can raise a chat notification through the same
        // helper; the final argument 1 is passed as given.
        CallNotificationHelper.handleChatNotification(
            Constance.context,
            chatId,
            msgId,
            title,
            body,
            avatarUrl,
            1
        )
    }

    private fun notifyConnectChange(result: String) {
        val resultBean: WSStateBean? = try {
            val type = object : TypeToken<WSStateBean>() {}.type
            JSONUtil.toBean(result, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            // The shared connection flag is rewritten on every state event and is true only for
            // WSState.Open.
            HaloUtils.isConnected = it.state == WSState.Open.code
            if(HaloUtils.isConnected){
                // notifyConnectChangeJob runs on IO only when the socket reopens during a call
                // that has joined a room with a non-empty room id in a single chat. Group calls
                // and calls not yet in a room skip it.
                if(CallManager.getInstance().tokenBean?.isJoinedRoom == true
                    && !CallManager.getInstance().tokenBean?.room_id.isNullOrEmpty()
                    && SessionUtils.isSingle(CallManager.getInstance().callData?.chat_id)){
                    GlobalScope.launch(Dispatchers.IO) {
                        notifyConnectChangeJob()
                    }
                }
            }
            // Listeners are told after the HaloUtils flag is updated, so HaloUtils.isConnected
            // already matches the state they receive.
            mConnectEventListener.toList().forEach { event ->
                event.connectStatus(it.state == WSState.Open.code)
            }
        }
    }


    private fun notifyNetworkError(result: String) {
        val resultBean: WSNetworkErrorBean? = try {
            val type = object : TypeToken<WSNetworkErrorBean>() {}.type
            JSONUtil.toBean(result, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        resultBean?.let {
            // Session expired: log out and return to the login screen
            if (it.status_code == 401 && !HaloUtils.isDeletingAccount) {
                ActivityTaskManager.getInstance().currentShowActivity?.let { currentActivity ->
                    currentActivity.runOnUiThread {
                        AnalysisEventUtils.trackEvent(
                            AnalyticsModule.IM_CHAT,
                            "auth_session_end",
                            mapOf("end_reason" to " token_expired Token")
                        )
                        ToastUtil.show(
                            LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired)
                        )
                        // The session is cleared before every activity is finished and the login
                        // screen is started from the current one.
                        HaloUtils.logOut()
                        ActivityTaskManager.getInstance().finishAllActivity()
                        LoginActivity.startLoginActivity(currentActivity, true)
                    }
                }
            }
        }
    }

    fun release() {
        // Only the map entry is removed. The next getInstance for this account finds no map entry
        // and so builds a new manager.
        synchronized(MessageManager) {
            // The SDK registration, the listener lists and the media-status channel and scope are
            // left as they are.
            instances.remove(account)
        }
    }



 private suspend fun onLineMsgPushJob(messagesBean: MessagesBean) {
     // The session is looked up once for the whole batch; its name and avatar fill the
     // notifications, and a missing session leaves them empty.
     val session = SessionUtils.getSessionByChatId(messagesBean.chat_id)
     messagesBean.messages.forEach {
         // Only payload types 703, 716 and 719 produce a notification, and every other type is
         // skipped. Each notification is posted on Main, switching back for every matching
         // message.
         when(it.payload_type){
             // security login bot message
             703 -> {
                 val msg = GsonTools.parseResponseBean2<BotSecLoginBean>(it.payload)
                 Log.d(TAG, "onMessageReceived  ---------- !!!!!! ${session?.name}  ${msg?.title} ")
                 withContext(Dispatchers.Main){
                     secLoginNotification(messagesBean, it, session, msg)
                 }
             }
             // welcome bot message
             716 -> {
                 val msg = GsonTools.parseResponseBean2<BotWecomleMsgBean>(it.payload)
                 Log.d(TAG, "onMessageReceived  ---------- !!!!!! ${session?.name}  ${msg} ")
                 withContext(Dispatchers.Main) {
                     handleChatNotification(
                         messagesBean.chat_id,
                         it.message_id ?: "",
                         session?.name ?: "",
                         msg?.content ?: "",
                         session?.avatar ?: ""
                     )
                 }
             }
             // wallet bot message
             719 -> {
                 // The parsed payload is only logged; the notification uses fixed English title
                 // and body text.
                 val msg = GsonTools.parseResponseBean2<BotWalletBean>(it.payload)
                 Log.d(TAG, "onMessageReceived  ---------- !!!!!! ${session?.name}  ${msg} ")
                 withContext(Dispatchers.Main) {
                     handleChatNotification(
                         messagesBean.chat_id,
                         it.message_id ?: "",
                         "Wallet Transactions",
                         "You received a transfer",
                         session?.avatar ?: ""
                     )
                 }
             }

         }
     }
   }


    class PutMultiSelectedMessagesCallback(
        private val functionName: String,
        private val uuid: String,
        private val startTime: Long,
        private val cont: CancellableContinuation<ReqResultT<PutMultiSelectedMessagesResult?>>
    ) : OpCallBack {
        override fun onResult(message: String, code: Int, data: String) {
            // Logs the full result with the request id and elapsed time, then parses data. A parse
            // error is logged, and the coroutine resumes with null data but the original message
            // and code.
            LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
            val parsedData: PutMultiSelectedMessagesResult? = try {
                JSONUtil.gson.fromJson(data, object : TypeToken<PutMultiSelectedMessagesResult>() {}.type)
            } catch (e: Exception) {
                LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}",true)
                null
            }
            cont.resume(ReqResultT(message, code, parsedData))
        }
    }

    class SetSessionAllReadCallback(
        private val coroutine: CancellableContinuation<ReqResult>
    ) : OpCallBack {
        override fun onResult(message: String, code: Int, data: String) {
            // The empty onCancellation lambda means nothing is cleaned up if the caller was
            // cancelled before the SDK answered.
            coroutine.resume(ReqResult(message, code, data)) {}
        }
    }
    class RetryDecryptStoreCallback(
        private val functionName: String,
        private val uuid: String,
        private val startTime: Long,
        private val cont: CancellableContinuation<ReqResultT<Int?>>
    ) : OpCallBack {
        override fun onResult(message: String, code: Int, data: String) {
            LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
            // Data is parsed as a bare JSON number, so "3" gives 3, and an empty string gives
            // null.
            val parsedData: Int? = try {
                JSONUtil.gson.fromJson(data, object : TypeToken<Int>() {}.type)
            } catch (e: Exception) {
                LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}",true)
                null
            }
            cont.resume(ReqResultT(message, code, parsedData))
        }
    }


    private suspend fun notifyMediaMessageUserFetch(messagesBean: CallBean) {
        // Calls UserUtils.getUserInfo and ignores what it returns.
        UserUtils.getUserInfo(messagesBean.sender_id ?: "")
    }

    private fun secLoginNotification(
        messagesBean: MessagesBean,
        msg: MessageItemBean,
        bean: Session?,
        data: BotSecLoginBean?
    ) {
        // The bot payload's title becomes the notification body, and the session name becomes the
        // notification title.
        handleChatNotification(
            messagesBean.chat_id,
            msg.message_id ?: "",
            bean?.name ?: "",
            data?.title ?: "",
            bean?.avatar ?: ""
        )
    }

}
