/*
 * Holds the chat session list for a Compose screen and keeps it in step with engine pushes, drafts
 * and incoming calls. The view model registers itself as the message, media call and connect event
 * sink. Its init block then starts the engine, fills the contact cache and loads drafts. Next it
 * launches collectors on the session, user, contact and draft flows, and only then asks the engine
 * to sync sessions. Session pushes change `_items` on the main thread and end in `publish`, which
 * sorts, updates the unread total and UI state, and shares a copy through `SessionRepository`.
 * Call callbacks pick between a floating window, a notification and a full-screen call, with a
 * one-minute auto-dismiss timer.
 */
package com.im.halochat.ui.compose.message.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.cache.UserCache
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.sdk.bean.PingBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionOperateChangedBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.im.ConnectionsManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.compose.message.viewmodel.getMediaInfoById as syncMediaInfo
import com.im.halochat.ui.chat.bean.DraftBean
import com.im.halochat.ui.chat.bean.DraftCache
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.repository.ContactsEvent
import com.im.halochat.ui.compose.repository.ContactsRepository
import com.im.halochat.ui.compose.repository.MeUserRepository
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.compose.repository.UserEvent
import com.im.halochat.ui.compose.repository.UserRepository
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.permission.PermissionUtils
import kotlin.jvm.internal.Ref
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 会话列表。会话由引擎经 [ChatMessageEvent] 推送（updateSessions 触发全量快照，之后增量），
 * 草稿来自引擎与 [DraftCache]，结果经 [SessionRepository] 共享给其他页面。
 */
@HiltViewModel
class ChatListViewModel @Inject constructor(
    private val meUserRepository: MeUserRepository
) : BaseViewModelV2<ChatListIntent, ChatListState>(), ChatMessageEvent, ChatMediaCallEvent, ChatConnectEvent {

    /**
     * The helper is looked up once, for the user id current when the view model is built; both
     * managers below come from it.
     */
    private val accountHelper = AccountHelper.getInstance(HaloUtils.getUserId())
    val connectionManager: ConnectionsManager = accountHelper.connectionsManager
    private val messageManager: MessageManager = accountHelper.messageManager

    /**
     * Snapshot state list, so every change is made by replacing an element with a copy or by
     * clear/addAll, which Compose observes; `items` is a read-only view of this same list, not a
     * copy.
     */
    private val _items = mutableStateListOf<Session>()
    val items: List<Session>
        get() = _items

    /**
     * Keyed by chat id; entries are only added for drafts that have content, and their `time`
     * feeds each session's `draft_time`.
     */
    internal val _drafts = mutableMapOf<String, DraftBean>()

    // 搜索框是否已展开（列表第 0 项）
    var isShowedSearch by mutableStateOf(false)
    // 滚动到指定位置：>0 跳到该项，0 顶部，-1 复位
    val scrollToBottomEvent = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    /**
     * Starts from the repository's current value; the collector in init and `setNetworkAvailable`
     * both write it afterwards.
     */
    var isConnected by mutableStateOf(meUserRepository.isConnected.value)
    var isLoading by mutableStateOf(true)
    // 右上角 + 菜单是否展开
    var isShowPop by mutableStateOf(false)
    /**
     * `isShowPop` already compiles to a JVM setter named setShowPop, so this alias's setter is
     * renamed to avoid a clash of signatures.
     */
    @set:JvmName("setShowPopValue")
    var showPop: Boolean
        get() = isShowPop
        set(value) { isShowPop = value }

    /**
     * Stays IDLE until the first `publish` sets SUCCESS with the sorted list.
     */
    override fun initUIState(): ChatListState = ChatListState(ChatState.IDLE)

    /**
     * IDLE is the only intent handled, and it does nothing.
     */
    override fun handIntent(it: IUiIntent) {
        when (it) {
            ChatListIntent.IDLE -> Unit
        }
    }

    /**
     * The event sinks are registered before the engine is started, so pushes sent during start-up
     * already reach this object.
     */
    init {
        HaloRingtoneManager.init(Constance.context)
        messageManager.setMessageEvent(this)
        messageManager.setMediaCallEvent(this)
        messageManager.setConnectEvent(this)
        viewModelScope.launch {
            // 引擎未启动时先启动（已登录进入首页），之后的引擎调用才有应答
            suspendCoroutine { c -> accountHelper.init { c.resume(it) } }
            // Contacts go into UserCache before drafts load and before sessions sync.
            withContext(Dispatchers.IO) {
                UserCache.init()
                buildContactsUserCache()
            }
            //获取草稿箱数据
            withContext(Dispatchers.IO) {
                loadAllDrafts()
            }
            // `_items` is usually still empty at this point because the session sync is requested
            // at the end of this block; later sessions get their draft time in `updateSession`
            // from `_drafts`.
            applyDraftsToItems()

            // Each collector is a child coroutine that runs until `viewModelScope` is cancelled.
            launch {
                meUserRepository.isConnected.collect { isConnected = it }
            }

            /*再通过Flow实时获取会话列表长连接并更新UI*/
            launch {
                SessionRepository.events.collect {
                    when (it) {
                        is SessionEvent.SessionGet -> {
                            // Answers a request from another screen with the current list.
                            SessionRepository.responseSessionList(items)
                        }

                        is SessionEvent.SessionHide -> {
                            // Nothing happens when the chat id is not in the list.
                            _items.firstOrNull { item -> item.chat_id == it.chatId }?.let { session ->
                                hideSession(session, it.isDelete)
                            }
                        }

                        is SessionEvent.SessionResponse -> Unit
                        // Events for other screens (share list, group admins) are not handled here.
                        else -> Unit
                    }
                }
            }

            launch {
                UserRepository.events.collect {
                    when (it) {
                        is UserEvent.UserUpdatedRemark -> {
                            // Finds the single chat whose peer id matches the updated user; a null
                            // chat id is looked up as "".
                            _items.indexOfFirst { session ->
                                SessionUtils.isSingle(session) &&
                                    SessionUtils.getSingleUerId(session.chat_id ?: "") == it.user.user_id
                            }.let { sessionIndex ->
                                if (sessionIndex >= 0) {
                                    // Only the display name changes, so the list is not re-sorted
                                    // or published.
                                    _items[sessionIndex] =
                                        _items[sessionIndex].copy(name = UserUtils.getDisPlayName(it.user))
                                }
                            }

                        }
                        is UserEvent.UserUpdated -> {

                        }
                    }
                }
            }
            /*监听联系人更新的通知*/
            launch {
                ContactsRepository.events.collect {
                    when (it) {
                        is ContactsEvent.AsyncContacts -> {
                            // Rebuilds the contact cache off the main thread whenever contacts are
                            // resynced.
                            withContext(Dispatchers.IO) { buildContactsUserCache() }
                        }
                        is ContactsEvent.ContactsChange -> {

                        }
                    }
                }
            }

            /*监听草稿状态的变化*/
            launch {
                // Each emission pairs a chat id with its new draft, or with null when the draft is
                // gone.
                DraftCache.changes.collect { (chatId, draft) ->
                    LogUtil.d(
                        "ChatListVM",
                        "[VoiceDraft] changes.collect: chatId=$chatId, draft.type=${draft?.type}, hasContent=${draft?.hasContent()}, voicePath=${draft?.voiceDraftPath}"
                    )
                    // A null draft and a draft without content are both handled as removal.
                    if (draft != null && draft.hasContent()) {
                        // 草稿存在且有内容，添加到 drafts 并更新 draft_time
                        _drafts[chatId] = draft
                        LogUtil.d("ChatListVM", "[VoiceDraft] _drafts[$chatId] = ${draft.type}, draftsSize=${_drafts.size}")
                        val sessionIndex = _items.indexOfFirst { it.chat_id == chatId }
                        if (sessionIndex >= 0) {
                            // Setting `draft_time` lifts the chat in the sort, because the sort
                            // key is the largest of last message time, `update_at` and
                            // `draft_time`.
                            _items[sessionIndex] = _items[sessionIndex].copy(draft_time = draft.time)
                        }
                    } else {
                        //草稿内容置空了，需要重新恢复对应chat在列表中的排序
                        _drafts.remove(chatId)
                        val sessionIndex = _items.indexOfFirst { it.chat_id == chatId }
                        if (sessionIndex >= 0) {
                            val oldItem = _items[sessionIndex]
                            // A missing last message counts as time 0.
                            val lastMsgTime = oldItem.last_message?.update_at ?: 0L
                            val originalTime = oldItem.update_at
                            val oldDraftTime = oldItem.draft_time
                            // Example: last message 100, update_at 90, draft_time 120 gives
                            // update_at 120, so the chat keeps the place the draft gave it; with
                            // draft_time 80 it stays at 90.
                            val newTime = if (oldDraftTime > lastMsgTime && oldDraftTime > originalTime) {
                                oldDraftTime
                            } else {
                                originalTime
                            }
                            // `draft_time` is reset to 0 so the removed draft no longer counts in
                            // the sort.
                            _items[sessionIndex] = oldItem.copy(update_at = newTime, draft_time = 0L)
                        }
                    }

                    // 重新排序
                    applyDraftsToItems()
                }
            }

            //同步列表：引擎先推送本地快照，再推送服务端更新
            launch(Dispatchers.IO) {
                // Requested last, so drafts and collectors are in place before the first session
                // pushes arrive.
                messageManager.updateSessions(true)
            }
        }
    }

    /**
     * Unregisters all three sinks and drops any pending auto-dismiss runnable so it cannot fire
     * after the view model is cleared.
     */
    override fun onCleared() {
        messageManager.removeMessageEvent(this)
        messageManager.removeMediaEvent(this)
        messageManager.removeConnectEvent(this)
        cancelAutoDismiss()
        super.onCleared()
    }

    /**
     * A null chat id is looked up under the key "".
     */
    fun getDraft(chatId: String?): DraftBean? = _drafts[chatId ?: ""]

    private suspend fun buildContactsUserCache() {
        // A non-zero result code, a failed parse or an empty user list leaves UserCache as it is.
        val result = connectionManager.contactsSearchByKeyInLocal("")
        if (result.code == 0) {
            val bean = GsonTools.parseResponseBean2<SearchLocalBean<UserInfo>>(result.data)
            val contacts = bean?.users
            if (!contacts.isNullOrEmpty()) {
                UserCache.putAll(contacts)
            }
        }
    }

    /**
     * 引擎草稿（chatId -> 草稿 json）与本地草稿合并，见 loadAllDraftsLocal
     */
    private suspend fun loadAllDrafts() {
        // The engine returns a map from chat id to a draft JSON string; a map that fails to parse
        // yields no engine drafts.
        val result = connectionManager.getAllSessionDrafts()
        val sdkMap = mutableMapOf<String, DraftBean>()
        if (result.code == 0) {
            val raw: Map<String, String>? = try {
                JSONUtil.toBean(result.data, object : TypeToken<Map<String, String>>() {}.type)
            } catch (e: Exception) {
                null
            }
            raw?.forEach { (chatId, json) ->
                val draft: DraftBean? = try {
                    // Each entry is parsed on its own, so one bad entry is skipped without losing
                    // the others.
                    JSONUtil.toBean(json, object : TypeToken<DraftBean>() {}.type)
                } catch (e: Exception) {
                    null
                }
                if (draft != null && draft.hasContent()) sdkMap[chatId] = draft
            }
        }
        // `join` waits for `loadAllDraftsLocal` to finish with `sdkMap` before `_drafts` is read
        // below.
        loadAllDraftsLocal(sdkMap).join()
        // Switches to the main thread because `_items` is Compose snapshot state.
        withContext(Dispatchers.Main) {
            _drafts.forEach { (chatId, draft) ->
                val index = _items.indexOfFirst { it.chat_id == chatId }
                if (index >= 0) _items[index] = _items[index].copy(draft_time = draft.time)
            }
        }
    }

    /**
     * 清掉已失效群会话的草稿：群信息取不到，或自己在群里的角色为 0（已离开）
     */
    internal suspend fun sanitizeDraftsForInvalidSessions() {
        // Group and member lookups run on IO over a copy of the keys; the removals below run in
        // the caller's context.
        val invalid = withContext(Dispatchers.IO) {
            _drafts.keys.toList().filter { chatId ->
                SessionUtils.isGroup(chatId) &&
                    (GroupUtils.getGroupInfoAsync(chatId) == null || GroupUtils.getGroupMember(chatId, true)?.role == 0)
            }
        }
        // Each invalid chat is removed from both `_drafts` and `DraftCache`.
        invalid.forEach {
            _drafts.remove(it)
            DraftCache.remove(it)
        }
    }

    // 按最近活动时间（消息、会话更新、草稿）降序排列，置顶的在前
    internal fun applyDraftsToItems() {
        // Lists of 0 or 1 items are left alone.
        if (_items.size > 1) {
            // Example: a pinned chat with last message 50 comes before an unpinned chat with draft
            // 200. Among unpinned chats, draft 200 comes before last message 180. The sort is
            // stable, so ties keep their current order.
            val sorted = _items.sortedWith(
                compareByDescending<Session> { it.isPinnedTop() }.thenByDescending {
                    maxOf(
                        it.last_message?.update_at ?: 0L,
                        maxOf(it.update_at, it.draft_time)
                    )
                }
            )
            _items.clear()
            _items.addAll(sorted)
        }
    }

    /**
     * Order: sort, clear the loading flag, push the unread total, set UI state, then share the
     * list; both the UI state and the shared list get copies.
     */
    private fun publish() {
        applyDraftsToItems()
        isLoading = false
        // Muted chats are left out: unread 3 (muted), 2 and 5 give a total of 7.
        meUserRepository.updateAllUnreadNum(_items.filter { !it.isMute() }.sumOf { it.unread_count })
        sendUiState { copy(chatState = ChatState.SUCCESS(_items.toList())) }
        viewModelScope.launch { SessionRepository.responseSessionList(_items.toList()) }
    }

    // ---------------- 引擎推送 ----------------

    override fun updateSession(session: List<Session>) {
        // Applies a batch on the main thread and publishes once for the whole batch.
        viewModelScope.launch(Dispatchers.Main) {
            session.forEach { s ->
                val index = _items.indexOfFirst { it.chat_id == s.chat_id }
                // `removed == 1` drops the chat when it is present; otherwise it is ignored.
                if (s.removed == 1) {
                    if (index >= 0) _items.removeAt(index)
                } else {
                    // The draft time always comes from `_drafts` and replaces whatever the pushed
                    // session carried; chats not yet listed are appended and then placed by
                    // `publish`.
                    val draftTime = _drafts[s.chat_id ?: ""]?.time ?: 0L
                    val item = s.copy(draft_time = draftTime)
                    if (index >= 0) _items[index] = item else _items.add(item)
                }
            }
            publish()
        }
    }

    /**
     * A push for a chat not in the list is ignored and nothing is published.
     */
    override fun updateSessionLastMessage(chat_id: String, last_message: MessageItemBean?) {
        viewModelScope.launch(Dispatchers.Main) {
            val index = _items.indexOfFirst { it.chat_id == chat_id }
            if (index >= 0) {
                _items[index] = _items[index].copy(last_message = last_message)
                publish()
            }
        }
    }

    override fun updateSessionUnreadCount(chat_id: String, unread_count: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            val index = _items.indexOfFirst { it.chat_id == chat_id }
            if (index >= 0) {
                _items[index] = _items[index].copy(unread_count = unread_count)
                publish()
            }
        }
    }

    /**
     * A single-session update goes through the same batch path.
     */
    override fun updateSessionInfo(session: Session) {
        updateSession(listOf(session))
    }

    // 置顶、免打扰、未读标记变化
    override fun sessionOperateChanged(bean: SessionOperateChangedBean) {
        // Only `operate` is replaced; `publish` then re-sorts and recomputes the unread total.
        viewModelScope.launch(Dispatchers.Main) {
            val index = _items.indexOfFirst { it.chat_id == bean.chat_id }
            if (index >= 0) {
                _items[index] = _items[index].copy(operate = bean.operate)
                publish()
            }
        }
    }

    // ---------------- 连接状态（标题随之变化） ----------------

    override fun connectStatus(isConnect: Boolean) = meUserRepository.updateIsConnected(isConnect)

    /**
     * Ping and package error pushes are ignored here.
     */
    override fun ping(pingBean: PingBean) = Unit

    override fun packageError(list: List<PackageError>) = Unit

    // ---------------- 音视频来电（首页在栈中时由这里接听，见 CallVideoViewModel.mediaCallback） ----------------

    // 来电浮窗对应的房间号，状态变化据此关闭浮窗
    var floatRoomId: String = ""
    internal val _packageErrors = mutableListOf<PackageError>()
    /**
     * This handler and runnable form the one pending auto-dismiss timer; `cancelAutoDismiss`
     * clears both.
     */
    private var autoDismissHandler: Handler? = null
    private var autoDismissRunnable: Runnable? = null

    /**
     * Checks run in order: no visible activity, a window already showing, or a notification
     * present on that channel drops the call.
     */
    override fun mediaCallback(event: CallBean) {
        val current = ActivityTaskManager.getInstance().currentShowActivity ?: return
        if (isShow() || CallNotificationHelper.hasNotification(Constance.context, "halo_call_channel_v1")) return
        // 已在通话中（通话浮窗）：来电浮窗上接听时询问是否切换
        if (CallManager.getInstance().callData != null) {
            if (event.room_id != CallManager.getInstance().callData?.room_id) {
                viewModelScope.launch(Dispatchers.IO) { showCallFloatDialog(this@ChatListViewModel, event) }
            }
            return
        }
        // The keyguard state is read before launching. A locked screen opens the full-screen call;
        // a foreground app or the floating-window permission leads to the lookup; any other case
        // shows a notification.
        val isScreenLocked = (Constance.context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
        viewModelScope.launch(Dispatchers.IO) {
            when {
                isScreenLocked -> showCallActivityForChat(event)
                ActivityTaskManager.getInstance().isAppForeground || PermissionUtils.checkPermission(current) -> mediaCallbackLookup(event, this@ChatListViewModel)
                else -> {
                    // Remembers the room so `isShow` and `dismissEasyFloat` can find this call's
                    // notification.
                    floatRoomId = event.room_id ?: ""
                    val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
                    withContext(Dispatchers.Main) { showMediaCallNotification(current, event, userInfo) }
                }
            }
        }
    }

    override fun mediaCallStatusChanged(event: MediaCallStatusChanged) {
        viewModelScope.launch(Dispatchers.Main) {
            // Group chats and single chats get different status handling.
            if (SessionUtils.isGroup(event.chat_id)) handleMediaCallStatus(event) else handleMediaCallStatusFloat(event)
        }
    }

    /**
     * Reports a call as showing when a notification exists while a room id is set, or when the
     * window with this tag is shown; an exception from EasyFloat counts as not shown.
     */
    fun isShow(): Boolean {
        if (floatRoomId.isNotBlank() && CallNotificationHelper.hasNotification(Constance.context, "halo_call_channel_v1")) return true
        return try {
            EasyFloat.isShow("float_tag_call")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Cancels the notification by room id only when one is present. It then clears the room id and
     * dismisses the window in every case.
     */
    fun dismissEasyFloat() {
        if (floatRoomId.isNotBlank() && CallNotificationHelper.hasNotification(Constance.context, "halo_call_channel_v1")) {
            CallNotificationHelper.cancelNotification(Constance.context, floatRoomId)
        }
        floatRoomId = ""
        EasyFloat.dismiss("float_tag_call")
    }

    /**
     * Can be called repeatedly; with nothing pending it only clears the fields.
     */
    fun cancelAutoDismiss() {
        autoDismissRunnable?.let { autoDismissHandler?.removeCallbacks(it) }
        autoDismissHandler = null
        autoDismissRunnable = null
    }

    // 来电浮窗：一分钟无人接听则关闭并上报 113
    fun initFloatDialog(bean: CallBean, name: String, avatar: String, isOtherCallIng: Boolean = false) {
        // With no visible activity, neither the room id nor the timer is set.
        val currentActivity = ActivityTaskManager.getInstance().currentShowActivity ?: return
        floatRoomId = bean.room_id ?: ""
        // Any earlier timer is cancelled first, so at most one auto-dismiss is pending.
        cancelAutoDismiss()
        autoDismissHandler = Handler(Looper.getMainLooper())
        autoDismissRunnable = Runnable {
            dismissEasyFloat()
            viewModelScope.launch(Dispatchers.IO) {
                // When the timer fires it closes the window, then reports 113 only if
                // `isChangeCall` is false.
                if (!CallManager.getInstance().isChangeCall) sendCalleeOperate113(bean)
            }
        }
        // 60000 ms is the one-minute limit.
        autoDismissHandler?.postDelayed(autoDismissRunnable!!, 60000)
        viewModelScope.launch(Dispatchers.IO) {
            loadFloatDialogInfo(bean, currentActivity, name, avatar, isOtherCallIng)
        }
    }

    /**
     * The member list is wrapped in a `Ref.ObjectRef` because `showCallFloatDialog` takes it in
     * that form.
     */
    internal fun showFloatDialog(activity: Activity, bean: CallBean, name: String, avatar: String, model: ChatListViewModel, isOtherCallIng: Boolean, members: List<String>) {
        // 浮窗还在（上一通来电）时先关掉，同一 tag 只能有一个
        EasyFloat.dismiss("float_tag_call")
        showCallFloatDialog(activity, bean, name, avatar, model, isOtherCallIng, Ref.ObjectRef<List<String>>().apply { element = members })
    }

    // 拒接（ope_type 115）
    suspend fun rejectCall(bean: CallBean) = sendCalleeOperate115(bean)

    // 已在通话中时接听新来电：回到通话界面，由它询问是否切换
    fun showChangeCallDialog(bean: CallBean, name: String, avatar: String) {
        // Closes the incoming call window and notification, then brings back the active call
        // screen for this call.
        dismissEasyFloat()
        CallFloatManager.getInstance().restoreCallActivity(bean)
    }

    // 单聊通话结束时查房间成员，通话浮窗在显示时结束通话
    internal fun getMediaInfoById(event: MediaCallStatusChanged) {
        // `syncMediaInfo` is the top-level `getMediaInfoById`, imported under an alias so it does
        // not clash with this member.
        viewModelScope.launch(Dispatchers.IO) { syncMediaInfo(event) }
    }

    // 群通话已无成员时关闭来电浮窗
    internal fun getGroupMediaInfoById(gid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Needs a transport code of 0, a body code of 1 and an empty `user_ids`. A failed
            // parse, or `user_ids` being null, leaves the window as it is.
            val result = connectionManager.haloGet("/api/v1/group/media/info", mutableMapOf("gid" to gid))
            if (result.code != 0) return@launch
            val info: CommonResult<GroupMediaInfoBean>? = try {
                JSONUtil.toBean(result.data, object : TypeToken<CommonResult<GroupMediaInfoBean>>() {}.type)
            } catch (e: Exception) {
                null
            }
            if (info?.code == 1 && info.data?.user_ids?.isEmpty() == true) {
                withContext(Dispatchers.Main) {
                    // The window is closed and the ringtone stopped only if a call is still
                    // showing.
                    if (isShow()) {
                        dismissEasyFloat()
                        HaloRingtoneManager.stopRingtone()
                    }
                }
            }
        }
    }

    fun showCallingState(chatId: String) = setCalling(chatId, true)

    fun hideCallingState(chatId: String) = setCalling(chatId, false)

    /**
     * Only the item's calling flag changes; nothing is re-sorted or published.
     */
    private fun setCalling(chatId: String, calling: Boolean) {
        val index = _items.indexOfFirst { it.chat_id == chatId }
        if (index >= 0) _items[index] = _items[index].copy(is_calling = calling)
    }

    fun setNetworkAvailable(available: Boolean) {
        isConnected = available
    }

    // 云盘钱包账户（已按本地密码重新加密）并入本地钱包，本地已有的账户不重复加入
    fun mergeCloudData2(accounts: MutableList<AccountBean>, cloudBean: CloudBean, callback: (Int) -> Unit) {
        // With no local wallet the callback gets 0. Otherwise incoming accounts whose id is not
        // already local are appended, and the callback gets 1.
        val local = HaloWalletSdk.instance.walletAccount
        if (local == null) {
            callback.invoke(0)
            return
        }
        // Local order is kept: local ids [a, b] and incoming [b, c] give [a, b, c].
        val merged = local.accounts + accounts.filter { a -> local.accounts.none { it.id == a.id } }
        HaloWalletSdk.instance.putWalletAccount(local.copy(accounts = merged))
        callback.invoke(1)
    }

    // ---------------- 列表操作 ----------------

    fun setPinned(session: Session, pinned: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null chat id skips the call. `_items` is not touched here; the change shows only
            // if the engine pushes it back.
            messageManager.setSessionPinned(session.chat_id ?: return@launch, pinned)
        }
    }

    fun setMuted(session: Session, muted: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            messageManager.setSessionMuted(session.chat_id ?: return@launch, muted, SessionUtils.isSingle(session))
        }
    }

    // 标为已读 / 未读
    fun setRead(session: Session, read: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val chatId = session.chat_id ?: return@launch
            // Marking read first clears all messages, then clears the unread mark; marking unread
            // only sets the mark.
            if (read) {
                messageManager.setSessionAllRead(chatId)
                messageManager.setSessionUnread(chatId, false)
            } else {
                messageManager.setSessionUnread(chatId, true)
            }
        }
    }

    // 隐藏（isDelete=false）或删除会话
    fun hideSession(session: Session, isDelete: Boolean) {
        // The chat is removed locally only after the engine returns code 0, and the removal runs
        // on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val chatId = session.chat_id ?: return@launch
            val result = messageManager.hideSessions(listOf(chatId), isDelete)
            if (result.code == 0) {
                withContext(Dispatchers.Main) { hide(session, isDelete) }
            }
        }
    }

    private fun hide(session: Session, isDelete: Boolean) {
        // Removes every entry with this chat id, then `publish` re-sorts, recomputes the unread
        // total and shares the shorter list.
        _items.removeAll { it.chat_id == session.chat_id }
        publish()
    }
}
