/*
 * Holds the state of one open chat as Compose snapshot state and applies the IM engine's callbacks
 * to it. Construction registers the view model as the message manager's event listener, and
 * onCleared removes it. initSession loads the first page and loadHistory appends older pages at
 * the end of _messages, where index 0 is the newest message. Engine events for the current chat_id
 * are applied on the main dispatcher by finding the message through cli_msg_id or message_id.
 * Sends go through the send helper on the IO dispatcher. The reply, edit and forward state is
 * mirrored into DraftCache and the session draft. Voice recording runs a 100 ms ticker until the
 * recording is paused, sent or cancelled.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.Constance
import com.im.halochat.sdk.MessageItemType
import com.im.halochat.sdk.bean.DeleteMessagesBean
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.MessagesBean
import androidx.compose.runtime.toMutableStateList
import com.im.halochat.sdk.bean.MessageEmojiReaction
import com.im.halochat.sdk.bean.MessageReaction
import com.im.halochat.sdk.bean.MsgEditStateChanged
import com.im.halochat.sdk.bean.ReactionOperationLog
import com.im.halochat.sdk.bean.MsgReplyListDeleteChanged
import com.im.halochat.sdk.bean.ReceiptStatusBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.ui.chat.bean.DraftBean
import com.im.halochat.ui.chat.bean.DraftCache
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.VoicePayload
import com.im.halochat.ui.compose.chat.voice.HaloVoiceRecorder
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.MsgUtils
import com.im.halochat.utils.UriUtils
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** Log tag of a chat view model: its class name. */
val BaseChatViewModel.TAG: String get() = javaClass.simpleName

/**
 * Common base of the single-chat, group-chat and history view models: the session, its message
 * list, the input bar state (reply/edit/forward, drafts), voice recording and the IM events that
 * change the list.
 */
open class BaseChatViewModel : ViewModel(), ChatMessageEvent {

    /** Permissions of the photo viewer and the message menu for the current chat. */
    data class PhotoPermissionState(
        val canSend: Boolean = false,
        val canForward: Boolean = false,
        val canDownload: Boolean = false,
        val canCopy: Boolean = false,
        val canOpen: Boolean = false,
        val canReply: Boolean = canSend,
        val canDelete: Boolean = true,
        val canLocate: Boolean = true,
    )

    /**
     * This is Compose state, so a screen that reads it recomposes when initSession replaces it;
     * chat_id is derived from it on every read.
     */
    var sessionBean: Session? by mutableStateOf(null)

    /** Chat id of the current session, empty while none is set. */
    val chat_id: String get() = sessionBean?.chat_id ?: ""

    /**
     * messages exposes this same list as a read-only List, so any change made here shows through
     * it.
     */
    val _messages: SnapshotStateList<MessageItemBean> = mutableStateListOf()
    /** Newest message first (index 0), as the reversed chat list shows them. */
    val messages: List<MessageItemBean> get() = _messages

    /**
     * _loading is true from the start of initSession until its result, or its failure, has been
     * applied on the main dispatcher.
     */
    val _loading: MutableState<Boolean> = mutableStateOf(false)
    val loading: State<Boolean> = _loading

    /** 1 active, -1 peer deleted, -2 blocked; group chats use their member/role states. */
    var inputStatus: Int by mutableStateOf(1)
    /**
     * The var's own setter already has the JVM name setInputStatus, so this explicit function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("applyInputStatus")
    fun setInputStatus(status: Int) {
        inputStatus = status
    }

    var networkAvailable: Boolean by mutableStateOf(true)
        private set
    /**
     * The private setter still takes the JVM name setNetworkAvailable, so this public function is
     * renamed for the same reason.
     */
    @JvmName("applyNetworkAvailable")
    fun setNetworkAvailable(available: Boolean) {
        networkAvailable = available
    }

    /**
     * sendText clears the reply and edit bars, and saveDraft stores both of them in the draft.
     */
    var showReplyState: MessageItemBean? by mutableStateOf(null)
    var showEditState: MessageItemBean? by mutableStateOf(null)
    var pendingReplyMsg: MessageItemBean? by mutableStateOf(null)
    var pendingEditMsg: MessageItemBean? by mutableStateOf(null)
    /**
     * These are plain fields, not snapshot state, so assigning them does not trigger a
     * recomposition.
     */
    var showRePlayFunc: ((MessageItemBean) -> Unit)? = null
    var showEditFunc: ((MessageItemBean) -> Unit)? = null
    var showForwardDialog: ((MessageItemBean) -> Unit)? = null

    /**
     * clearForwardMessages resets the list and forwardCombine together, and sendForwardMessages
     * reads both before clearing them.
     */
    private val _forwardMessages = mutableStateListOf<MessageItemBean>()
    val forwardMessages: List<MessageItemBean> get() = _forwardMessages
    var forwardCombine: Boolean by mutableStateOf(false)

    /**
     * Replaces the whole list; forwardCombine keeps whatever value it had.
     */
    fun set_forwardMessages(list: List<MessageItemBean>) {
        _forwardMessages.clear()
        _forwardMessages.addAll(list)
    }

    fun clearForwardMessages() {
        _forwardMessages.clear()
        forwardCombine = false
    }

    /** One-shot: the next positive scroll target is highlighted. */
    var needFlag: Boolean = false

    /**
     * The flow has no replay, so an event emitted while nobody collects is lost. While a collector
     * runs, up to 8 events can wait in the buffer before tryEmit returns false.
     */
    private val _scrollToBottomEvent = MutableSharedFlow<Int>(extraBufferCapacity = 8)
    /** Positive: list index to scroll to; -1 animate to newest, -2 jump to newest, -3 jump and highlight. */
    val scrollToBottomEvent: SharedFlow<Int> = _scrollToBottomEvent

    /**
     * The call does not suspend and ignores the result of tryEmit. The default of -1 animates to
     * the newest message.
     */
    fun scrollToBottom(index: Int = -1) {
        _scrollToBottomEvent.tryEmit(index)
    }

    // ---- messages deleted with the dispersal effect ----
    val pendingThanosMsgIds: MutableList<String> = mutableListOf()
    /**
     * Holds the messages whose removal effect is still running; commitMessageRemoval takes them
     * out again.
     */
    val pendingThanosMessagesForSync: MutableList<MessageItemBean> = mutableListOf()
    /**
     * removeWithEffect emits each message paired with true, and up to 16 of these can wait in the
     * buffer.
     */
    private val _pendingThanosMessage = MutableSharedFlow<Pair<MessageItemBean, Boolean>>(extraBufferCapacity = 16)
    val pendingThanosMessage: SharedFlow<Pair<MessageItemBean, Boolean>> = _pendingThanosMessage

    /** Takes the message out of the list once its removal effect has run. */
    fun commitMessageRemoval(msg: MessageItemBean) {
        // Matching is by cli_msg_id, so every entry with that id is dropped from both the pending
        // list and _messages.
        pendingThanosMessagesForSync.removeAll { it.cli_msg_id == msg.cli_msg_id }
        // A null cli_msg_id is passed on as an empty string.
        removePendingThanosMsgIds(this, listOf(msg.cli_msg_id ?: ""))
        _messages.removeAll { it.cli_msg_id == msg.cli_msg_id }
    }

    private fun removeWithEffect(msg: MessageItemBean) {
        // A message without a cli_msg_id is never removed through this path.
        val id = msg.cli_msg_id ?: return
        // A second delete for an id whose effect is still pending is ignored, so a message is
        // never queued twice.
        if (pendingThanosMsgIds.contains(id)) return
        pendingThanosMsgIds.add(id)
        pendingThanosMessagesForSync.add(msg)
        // When the flow cannot take the event, the message is removed at once without the effect,
        // so it does not stay in the list.
        if (!_pendingThanosMessage.tryEmit(msg to true)) commitMessageRemoval(msg)
    }

    /**
     * These helpers resolve the account from HaloUtils.getUserId() on every call rather than
     * caching it.
     */
    protected fun messageManager() = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
    protected fun sendHelper() = AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper
    private fun connections() = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager

    /**
     * Engine events reach the ChatMessageEvent overrides below only while this registration holds;
     * onCleared removes it.
     */
    init {
        messageManager().setMessageEvent(this)
    }

    override fun onCleared() {
        super.onCleared()
        messageManager().removeMessageEvent(this)
        voiceTicker?.cancel()
        recorder?.release()
    }

    /**
     * Returns false in this class and can be overridden by subclasses.
     */
    open fun isGroupCreator(): Boolean = false

    // ---- loading ----

    /** Loads the messages around the session's read position (or the given sequence). */
    open fun initSession(session: Session, scrollToMsgSeq: Long? = null) {
        // sessionBean is set synchronously, so chat_id already matches the new session before the
        // load finishes.
        sessionBean = session
        _loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            // A thrown exception or a non-zero code leaves bean null. The list is then still
            // cleared and stays empty.
            val res = runCatching { FetchChatListResultBefore(session, scrollToMsgSeq).invoke() }.getOrNull()
            val bean = res?.takeIf { it.code == 0 }?.let { parseMessages(it.data) }
            withContext(Dispatchers.Main) {
                // The list is cleared only once the load has finished, so the old messages stay
                // visible until then.
                _messages.clear()
                if (bean != null) addReversedHistory(bean)
                _loading.value = false
            }
        }
        // loadDraft runs right away, not after the load, and reads the draft of the new chat_id.
        loadDraft()
    }

    /**
     * Null data is parsed as an empty string, and any parse exception gives null.
     */
    protected fun parseMessages(data: String?): MessagesBean? = try {
        JSONUtil.toBean<MessagesBean>(data ?: "", object : TypeToken<MessagesBean>() {}.type)
    } catch (e: Exception) {
        null
    }

    /** Loads older messages before the oldest one shown. */
    fun loadHistory(chatId: String, refreshState: UltraSwipeRefreshState? = null) {
        // The last element is the oldest message because index 0 is the newest.
        val oldest = _messages.lastOrNull()
        if (chatId.isEmpty() || oldest == null) {
            // The refresh indicator is stopped even when nothing can be loaded.
            refreshState?.isRefreshing = false
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val res = runCatching {
                // Requests a page of 50 anchored at the oldest message's sequence and
                // local_sequence.
                messageManager().loadMessage(chatId, oldest.sequence, oldest.local_sequence, 0, 50)
            }.getOrNull()
            val bean = res?.takeIf { it.code == 0 }?.let { parseMessages(it.data) }
            withContext(Dispatchers.Main) {
                // Messages whose cli_msg_id is already in the list are dropped. The rest are
                // appended at the end in the reverse of the returned order.
                bean?.messages?.filter { m -> _messages.none { it.cli_msg_id == m.cli_msg_id } }
                    ?.let { _messages.addAll(it.reversed()) }
                refreshState?.isRefreshing = false
            }
        }
    }

    /** Loads the messages around the first unread @-mention and scrolls to it. */
    fun jumpToAtMessage() {
        // Only messages already loaded are searched. The first match, which is the newest one,
        // must have at_flag 1 and read_at 0; if none matches, nothing happens.
        val index = _messages.indexOfFirst { it.at_flag == 1 && it.read_at == 0L }
        if (index >= 0) {
            needFlag = true
            // Index 0 cannot be sent as a target because targets must be positive, so it becomes
            // -3 instead. For example, a match at index 5 scrolls to 5, and needFlag makes that
            // target highlighted.
            scrollToBottom(if (index == 0) -3 else index)
        }
    }

    fun clearCurrentMessages() {
        _messages.clear()
    }

    // ---- read receipts ----

    fun setRead(chatId: String, messageIds: List<String>) {
        // Empty ids are filtered out, and nothing is sent when the chat id or the remaining list
        // is empty.
        val ids = messageIds.filter { it.isNotEmpty() }
        if (chatId.isEmpty() || ids.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            sendReadReceipts(this@BaseChatViewModel, chatId, ids)
        }
    }

    // ---- sending ----

    open fun buildPayLoad(text: String, atInfoList: List<Entity>, isMix: Boolean = false): PayLoadBean {
        // This base version ignores isMix and copies the entity list into the payload.
        return PayLoadBean(content = text, entities = atInfoList.toList())
    }

    /** Sends a text message, or the pending edit when one is open; a reply quotes its message. */
    fun sendText(text: String, atInfoList: List<Entity>, replyMsg: MessageItemBean? = null, editMsg: MessageItemBean? = null) {
        val chatId = chat_id
        // Blank text and an unset chat are rejected before anything is built.
        if (chatId.isEmpty() || text.isBlank()) return
        val payload = GsonTools.toJson(buildPayLoad(text, atInfoList))
        // Only entities that carry a user id add to the @-list.
        val atList = atInfoList.mapNotNull { it.user?.user_id }
        viewModelScope.launch(Dispatchers.IO) {
            // An edit takes precedence over a reply when both are given. A missing message_id is
            // sent as an empty string.
            if (editMsg != null) {
                sendHelper().sendEditRemoteMessage(chatId, editMsg.message_id ?: "", payload, GsonTools.toJson(atList))
            } else {
                sendHelper().sendChatMsg(
                    payload, MessageItemType.TEXT, chatId, chatId,
                    atList = atList, linkMsgId = replyMsg?.message_id ?: "", msgAction = msgAction()
                )
            }
        }
        // The bars and the draft are cleared synchronously right after the launch, without waiting
        // for the send. The list then jumps to the newest message (-2).
        showReplyState = null
        showEditState = null
        clearDraft()
        scrollToBottom(-2)
    }

    /**
     * Gives 2 when the "encrypted" flag is true or has never been set, and 1 otherwise.
     */
    protected fun msgAction(): Int =
        if (com.im.halochat.utils.LocalDataHelper.getInstance(Constance.context).getBoolean("encrypted", true)) 2 else 1

    /** Sends a message built by the caller (sticker, forward text) to the chat [id]. */
    fun addMessage(id: String, message: MessageItemBean, needDelay: Boolean = false, isSend: Boolean = false) {
        // With needDelay, the send waits 300 ms. The message goes to id, which fills both chat
        // arguments.
        viewModelScope.launch(Dispatchers.IO) {
            if (needDelay) delay(300)
            sendHelper().sendChatMsg(
                message.payload ?: "", message.payload_type, id, id,
                msgExt = message.msg_ext, msgAction = msgAction()
            )
        }
    }

    /** Sends each picked file as a file message, the engine uploading it from its copy in the chat's folder. */
    fun sendFiles(uris: Array<Uri>) {
        val chatId = chat_id
        if (chatId.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            // A URI with no resolvable path is skipped, and each remaining file is sent as a
            // separate message.
            uris.forEach { uri ->
                val path = UriUtils.getFileAbsolutePath(Constance.context, uri) ?: return@forEach
                val name = File(path).name
                val payload = GsonTools.toJson(FileSendBean(
                    name = name, size = File(path).length(), type = UriUtils.getType(Constance.context, uri) ?: "",
                    ext = name.substringAfterLast('.')
                ))
                sendHelper().sendChatMsg(payload, MessageItemType.OTHER, chatId, chatId, msgAction = msgAction(), filePath = path)
            }
        }
    }

    /** Forwarded messages reach the engine one after another, in the order they are added. */
    private val forwardOrder = Dispatchers.IO.limitedParallelism(1)

    fun addForwardMessage(id: String, payLoad: String, payLoadType: Int, ext: String?) {
        // Runs on forwardOrder rather than plain Dispatchers.IO.
        viewModelScope.launch(forwardOrder) {
            sendHelper().sendChatMsg(payLoad, payLoadType, id, id, msgExt = ext, msgAction = msgAction())
        }
    }

    /** Forwards the pending forward messages into this chat, one by one or combined. */
    fun sendForwardMessages(text: String?) {
        // The chat id, the list and the combine flag are captured before clearForwardMessages
        // resets them.
        val chatId = chat_id
        val list = forwardMessages.toList()
        if (chatId.isEmpty() || list.isEmpty()) return
        val combine = forwardCombine
        clearForwardMessages()
        viewModelScope.launch(Dispatchers.IO) {
            // In combined mode the messages, oldest first, become one ChatHistoryMessage bundle
            // uploaded through ForwardMessagesUpload. Otherwise each one is sent separately,
            // oldest first, through addForwardMultiMessage.
            if (combine) {
                val contents = list.sortedBy { it.created_at }.map {
                    com.im.halochat.sdk.bean.ChatHistoryMessage(
                        payload_type = it.payload_type, payload = it.payload ?: "",
                        user_id = it.owner_id ?: "", created_at = it.created_at, cli_msg_id = it.cli_msg_id ?: ""
                    )
                }
                ForwardMessagesUpload(
                    AccountHelper.getInstance(HaloUtils.getUserId()), contents, list, setOf(chatId), text, this@BaseChatViewModel
                ).invoke(this)
            } else {
                list.sortedBy { it.created_at }.forEach {
                    addForwardMultiMessage(listOf(chatId), it.payload, it.payload_type, it.msg_ext, it.owner_id, this@BaseChatViewModel, null)
                }
                // Any accompanying text is sent after the forwarded messages through sendText,
                // which also clears the reply and edit bars and the draft.
                if (!text.isNullOrEmpty()) sendText(text, emptyList())
            }
        }
    }

    // ---- delete ----

    /** Deletes a message for me, or for everyone when [forAll]. */
    fun deleteMessage(cliMsgId: String?, forAll: Boolean) {
        // Only a message in the loaded list can be deleted; any other id returns at once.
        val msg = _messages.firstOrNull { it.cli_msg_id == cliMsgId } ?: return
        // The message's own chat id is used, and the current chat id is used when that is empty.
        val chatId = msg.chat_id.ifEmpty { chat_id }
        viewModelScope.launch(Dispatchers.IO) {
            val res = runCatching {
                // The server message_id is preferred, then cliMsgId, and an empty string is used
                // when both are missing.
                messageManager().deleteMessages(chatId, listOf(msg.message_id?.takeIf { it.isNotEmpty() } ?: cliMsgId ?: ""), forAll)
            }.getOrNull()
            // The message leaves the list only when the code is 0; a failure or an exception
            // leaves it shown.
            if (res?.code == 0) withContext(Dispatchers.Main) { removeWithEffect(msg) }
        }
    }

    override fun deleteMessages(msgs: DeleteMessagesBean) {
        viewModelScope.launch(Dispatchers.Main) {
            // The chat check runs on the main dispatcher, against chat_id as it is at that moment.
            if (msgs.chat_id != chat_id) return@launch
            _messages.filter { m -> msgs.cli_msg_ids.contains(m.cli_msg_id) }
                .forEach { removeWithEffect(it) }
        }
    }

    override fun msgReplyListDeleteChanged(bean: MsgReplyListDeleteChanged) {
        viewModelScope.launch(Dispatchers.Main) { removeReplyChildren(bean) }
    }

    // ---- incoming events ----

    override fun receiveMessage(messages: MessagesBean) {
        // The chat check happens before the launch, against chat_id as it is when the event
        // arrives.
        if (messages.chat_id != chat_id) return
        viewModelScope.launch(Dispatchers.Main) {
            // After the new messages are added, the list animates to the newest one.
            prependNewMessages(messages)
            scrollToBottom(-1)
        }
    }

    override fun messageStatusChange(messageStatusChangedBean: MessageStatusChangedBean) {
        val bean = messageStatusChangedBean
        if (bean.chat_id != chat_id) return
        viewModelScope.launch(Dispatchers.Main) {
            // The message is matched by cli_msg_id. Its message_id is kept when the event carries
            // an empty one.
            val index = _messages.indexOfFirst { it.cli_msg_id == bean.cli_msg_id }
            if (index >= 0) {
                _messages[index] = _messages[index].copy(
                    status = bean.status,
                    message_id = bean.message_id.ifEmpty { _messages[index].message_id },
                    send_completed_at = bean.send_completed_at
                )
            } else {
                // A message sent from this chat shows once the engine has stored it.
                MsgUtils.getMsgByCId(bean.chat_id, bean.cli_msg_id)?.let {
                    // Inserted at index 0, which is the newest position.
                    _messages.add(0, it)
                    scrollToBottom(-1)
                }
            }
        }
    }

    override fun messageEditStateChanged(bean: MsgEditStateChanged) {
        if (bean.chat_id != chat_id) return
        viewModelScope.launch(Dispatchers.Main) {
            // Edits are matched by the server message_id, and a matched message is marked with
            // edit = 1.
            val index = _messages.indexOfFirst { it.message_id == bean.message_id }
            if (index >= 0) _messages[index] = _messages[index].copy(
                payload = bean.new_payload, edit = 1, edit_completed_at = bean.edit_completed_at
            )
        }
    }

    override fun receiptStatusChange(receiptStatusBean: ReceiptStatusBean) {
        if (receiptStatusBean.chat_id != chat_id) return
        viewModelScope.launch(Dispatchers.Main) {
            val index = _messages.indexOfFirst { it.cli_msg_id == receiptStatusBean.cli_msg_id }
            if (index >= 0) _messages[index] = _messages[index].copy(receipt_status = receiptStatusBean.receipt_status)
        }
    }

    /** Adds (or takes back) my [emojiId] reaction to [msg]; the engine tells every member. */
    fun react(msg: MessageItemBean, emojiId: String, add: Boolean) {
        val chatId = msg.chat_id.ifEmpty { chat_id }
        // An empty or null message_id is sent as an empty string.
        viewModelScope.launch(Dispatchers.IO) { sendHelper().editEmojiReaction(chatId, msg.message_id ?: "", emojiId, add) }
    }

    override fun messageReactionUpdate(messageReaction: MessageReaction) {
        if (messageReaction.chat_id != chat_id) return
        viewModelScope.launch(Dispatchers.Main) {
            val index = _messages.indexOfFirst { it.cli_msg_id == messageReaction.cli_msg_id }
            if (index < 0) return@launch
            // Only add operations are kept, grouped by emoji_id into one entry per emoji. For
            // example, adds by u1 and u2 on the same emoji give one entry with two logs.
            val list = messageReaction.reactions.filter { it.isAdd() }.groupBy { it.emoji_id }
                .map { (emoji, logs) -> MessageEmojiReaction(logs.map { ReactionOperationLog(it.user_id, it.op_at) }, emoji) }
            applyReactions(index, _messages[index], list.toMutableStateList())
        }
    }

    // ---- drafts ----

    var draftTextRestoreSettled: Boolean = false
    /**
     * Holds the loaded draft until consumeOrPeekRestorableTextDraft takes it.
     */
    private var restorableDraft: DraftBean? = null

    fun isDraftTextRestoreSettled(): Boolean = draftTextRestoreSettled

    fun loadDraft() {
        // A cached draft is applied when one exists; otherwise the restore is marked settled at
        // once.
        DraftCache.get(chat_id)?.let { applyCachedDraft(it) } ?: settleDraftRestore()
    }

    fun applyLoadedDraft(draft: DraftBean) {
        // A reply or edit message is set only when the draft has one; an existing bar is never
        // cleared here.
        restorableDraft = draft
        draft.replyMessage?.let { showReplyState = it }
        draft.editMessage?.let { showEditState = it }
        if (draft.forwardMessages.isNotEmpty()) {
            applyForwardMessages(this, draft.forwardMessages, draft.forwardCombine)
        }
    }

    /** The draft text the input bar restores once; later calls get null. */
    fun consumeOrPeekRestorableTextDraft(): DraftBean? {
        val draft = restorableDraft
        restorableDraft = null
        settleDraftRestore()
        return draft
    }

    fun saveDraft(text: String, entities: List<Entity>) {
        val chatId = chat_id
        if (chatId.isEmpty()) return
        // The time field is set to 0 on both sides before the comparison below, so a draft that
        // differs only in its timestamp counts as unchanged.
        val draft = DraftBean(
            text = text, entities = entities, replyMessage = showReplyState, editMessage = showEditState,
            forwardMessages = forwardMessages.toList(), forwardCombine = forwardCombine,
            time = System.currentTimeMillis()
        )
        // unchanged (the input bar saves on each recomposition): nothing to emit or send
        if (DraftCache.get(chatId)?.copy(time = 0) == draft.copy(time = 0).takeIf { it.hasContent() }) return
        // Reaching this point means the draft differs from the cached one. An empty draft with
        // nothing cached has already returned above, because both sides of the comparison are
        // null.
        if (draft.hasContent()) DraftCache.put(chatId, draft) else DraftCache.remove(chatId)
        // the engine keeps it over a restart (ChatListViewModel.loadAllDrafts reads it back)
        viewModelScope.launch { connections().setSessionDraft(chatId, if (draft.hasContent()) GsonTools.toJson(draft) else "") }
    }

    fun clearDraft() {
        // Does nothing while no chat is set.
        if (chat_id.isNotEmpty()) {
            DraftCache.remove(chat_id)
            viewModelScope.launch { connections().setSessionDraft(chat_id, "") }
        }
    }

    // ---- voice ----

    var voiceRecordingState: VoiceRecordingState by mutableStateOf(VoiceRecordingState.IDLE)
    /**
     * Elapsed recording time in ms, updated by the ticker.
     */
    var recordDurationMs: Long by mutableStateOf(0L)
    val recordWaveformSamples: SnapshotStateList<Int> = mutableStateListOf()
    var previewProgressMs: Long by mutableStateOf(0L)
    var previewPlaying: Boolean by mutableStateOf(false)
    val isVoiceRecording: Boolean get() = voiceRecordingState != VoiceRecordingState.IDLE
    /**
     * True once the recording reaches MAX_RECORD_MS (60 000 ms).
     */
    val isRecordingMaxReached: Boolean get() = recordDurationMs >= MAX_RECORD_MS

    private var recorder: HaloVoiceRecorder? = null
    private var voiceTicker: Job? = null
    private var previewPlayer: android.media.MediaPlayer? = null

    fun startVoiceRecording() {
        if (isVoiceRecording) return
        val r = HaloVoiceRecorder()
        // The recording is written under the "voice" folder of the cache dir. If start throws, the
        // method returns, the recorder is not kept and the state stays IDLE.
        runCatching { r.start(File(Constance.context.cacheDir, "voice")) }.onFailure { return }
        recorder = r
        recordWaveformSamples.clear()
        recordDurationMs = 0
        voiceRecordingState = VoiceRecordingState.RECORDING
        startTicker()
    }

    private fun startTicker() {
        voiceTicker?.cancel()
        // Every 100 ms the ticker stores the duration and adds the amplitude times 100 as a
        // waveform sample; for example, 0.42 becomes 42. It ends when the state leaves RECORDING
        // or the recorder is null.
        voiceTicker = viewModelScope.launch {
            while (isActive && voiceRecordingState == VoiceRecordingState.RECORDING) {
                delay(100)
                val r = recorder ?: break
                recordDurationMs = r.getDurationMs()
                recordWaveformSamples.add((r.consumeAmplitude() * 100).toInt())
                // At the cap, pauseVoiceRecording cancels voiceTicker, which is this same job, so
                // the loop stops.
                if (isRecordingMaxReached) pauseVoiceRecording()
            }
        }
    }

    fun pauseVoiceRecording() {
        // Only a running recording can be paused.
        if (voiceRecordingState != VoiceRecordingState.RECORDING) return
        recorder?.pause()
        voiceRecordingState = VoiceRecordingState.PAUSED
        voiceTicker?.cancel()
    }

    fun resumeVoiceRecording() {
        // A recording at the cap cannot be resumed. The preview player is released so a later
        // preview prepares it again with the longer file.
        if (isRecordingMaxReached) return
        pausePreviewPlayback()
        runCatching { previewPlayer?.release() }
        previewPlayer = null
        recorder?.resume()
        voiceRecordingState = VoiceRecordingState.RECORDING
        startTicker()
    }

    fun startPreviewPlayback() {
        // A preview needs a recorder with a file path; otherwise nothing happens.
        val path = recorder?.filePath ?: return
        if (voiceRecordingState == VoiceRecordingState.RECORDING) pauseVoiceRecording()
        // The header is finalized before the player is prepared on the file.
        recorder?.finalizeWavHeader()
        voiceRecordingState = VoiceRecordingState.PREVIEWING
        // An existing player is reused. A new one is set up and prepared once, and failures there
        // are swallowed.
        val player = previewPlayer ?: android.media.MediaPlayer().also { p ->
            runCatching { p.setDataSource(path); p.prepare() }
            p.setOnCompletionListener { notifyPreviewComplete(this) }
            previewPlayer = p
        }
        runCatching { player.start() }
        previewPlaying = true
        // Progress is polled every 100 ms until previewPlaying turns false, and each call starts
        // its own loop.
        viewModelScope.launch {
            while (isActive && previewPlaying) {
                previewProgressMs = runCatching { player.currentPosition.toLong() }.getOrDefault(0L)
                delay(100)
            }
        }
    }

    fun pausePreviewPlayback() {
        runCatching { previewPlayer?.pause() }
        previewPlaying = false
    }

    fun onPreviewComplete() {
        // Rewinds the shown progress to 0 once playback has ended.
        previewPlaying = false
        previewProgressMs = 0
    }

    /**
     * Leaves the recorder alone; cancelVoiceRecording and sendVoiceRecording deal with it before
     * calling this.
     */
    private fun resetVoice() {
        voiceTicker?.cancel()
        runCatching { previewPlayer?.release() }
        previewPlayer = null
        previewPlaying = false
        previewProgressMs = 0
        recordDurationMs = 0
        recordWaveformSamples.clear()
        voiceRecordingState = VoiceRecordingState.IDLE
    }

    fun cancelVoiceRecording() {
        recorder?.stop()
        recorder?.deleteFile()
        recorder?.release()
        recorder = null
        resetVoice()
    }

    /** Stops the recording and sends it as a voice message. */
    fun sendVoiceRecording() {
        val r = recorder ?: return
        // The duration is read before stop, and the samples are copied before resetVoice clears
        // them.
        val duration = r.getDurationMs()
        val path = r.stop()
        r.release()
        recorder = null
        val samples = recordWaveformSamples.toList()
        resetVoice()
        val chatId = chat_id
        // When the path is empty or no chat is set, nothing is sent, though the state has already
        // been reset.
        if (path.isNullOrEmpty() || chatId.isEmpty()) return
        // The waveform samples travel in msgExt under the key "waveform".
        val payload = GsonTools.toJson(VoicePayload(size = File(path).length(), duration = duration))
        viewModelScope.launch(Dispatchers.IO) {
            sendHelper().sendChatMsg(
                payload, MessageItemType.AUDIO, chatId, chatId,
                msgExt = GsonTools.toJson(mapOf("waveform" to samples)), msgAction = msgAction(), filePath = path
            )
        }
    }

    /** The next voice message after [cliMsgId] (towards newer ones) not yet played. */
    fun getNextUnheardVoiceMessage(cliMsgId: String): MessageItemBean? {
        val index = _messages.indexOfFirst { it.cli_msg_id == cliMsgId }
        // Index 0 has no newer message, and a missing id gives -1, so both return null.
        if (index <= 0) return null
        // Walks towards index 0, which means towards newer messages; for example, from index 3 it
        // checks 2, then 1, then 0.
        for (i in index - 1 downTo 0) {
            val m = _messages[i]
            // The user's own voice messages and already played ones are skipped.
            if (m.payload_type == MessageItemType.AUDIO && m.owner_id != HaloUtils.getUserId()
                && !com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager.hasPlayed(m.cli_msg_id ?: "")
            ) return m
        }
        return null
    }

    // ---- media ----

    /** Image/video messages of [list], oldest first; with [onlyImage] the videos are left out. */
    fun getImageMsg(list: List<MessageItemBean>, onlyImage: Boolean): List<MessageItemBean> =
        list.filter {
            // MIX messages count as images, so onlyImage still includes them.
            it.payload_type == MessageItemType.PICTURE || it.payload_type == MessageItemType.MIX ||
                (!onlyImage && it.payload_type == MessageItemType.VIDEO)
        }.sortedBy { it.created_at }

    fun buildPhotoViewerNavArgs(
        msg: MessageItemBean,
        fileId: String,
        list: List<MessageItemBean>,
        fromType: Int = 0,
        title: String? = null,
    ): Map<String, Any> = buildMap {
        // The session and the title are added only when they are present.
        sessionBean?.let { put("key_session", it) }
        put("KEY_MSG", msg)
        put("KEY_FILE_ID", fileId)
        put("KEY_MSG_LIST", list)
        put("key_photo_viewer_mode", fromType)
        title?.let { put("key_session_name", it) }
    }

    fun openFile(msg: MessageItemBean, context: Context) {
        // Hands off to openFile(String, Context) on the IO dispatcher, passing an empty string
        // when cli_msg_id is null.
        viewModelScope.launch(Dispatchers.IO) { openFile(msg.cli_msg_id ?: "", context) }
    }

    fun resolveDefaultPhotoPermissions(session: Session?): PhotoPermissionState {
        // Sending and forwarding need a session with a chat id, while download, copy and open are
        // always allowed.
        val canSend = session != null && !session.chat_id.isNullOrEmpty()
        return PhotoPermissionState(canSend = canSend, canForward = canSend, canDownload = true, canCopy = true, canOpen = true)
    }

    /** Viewer mode 1 (opened from a history bundle) only views: no reply, delete or locate. */
    fun applyPhotoViewerMode(state: PhotoPermissionState, viewerMode: Int): PhotoPermissionState =
        if (viewerMode == 1) state.copy(canReply = false, canDelete = false, canLocate = false) else state

    companion object {
        /**
         * The ticker pauses a recording at this cap, and resumeVoiceRecording refuses to go past
         * it.
         */
        const val MAX_RECORD_MS = 60_000L
    }
}
