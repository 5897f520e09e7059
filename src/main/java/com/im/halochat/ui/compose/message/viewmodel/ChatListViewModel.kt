package com.im.halochat.ui.compose.message.viewmodel

import android.content.Intent
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.ConnectionsManager
import com.im.halochat.ui.chat.bean.DraftBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.repository.ContactsEvent
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.compose.repository.UserEvent
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ChatListViewModel @Inject constructor() : BaseViewModel() {

    val pageSize = 30
    private val limit = 50

    /**
     * Starts at Long.MAX_VALUE and is passed as dbTime for the first sync.
     */
    private var anchorPos: Long = Long.MAX_VALUE
    private val _items = mutableStateListOf<Session>()
    val items: List<Session>
        get() = _items

    private val _drafts = mutableMapOf<String, DraftBean>()

    init {
        HaloRingtoneManager.init(Constance.context)
        viewModelScope.launch {
            // The contact cache is filled before drafts are loaded. Both steps run on IO, in
            // order.
            withContext(Dispatchers.IO) {
                UserCache.init()
                buildContactsUserCache()
            }
            //获取草稿箱数据
            withContext(Dispatchers.IO) {
                DraftManager.loadAllDrafts { chatId, draft ->
                    if (draft != null) {
                        // Writes draft_time directly on the existing Session. The state list is
                        // not notified, so the list only reflects it through the re-sort in
                        // applyDraftsToItems.
                        _items.firstOrNull { it.chat_id == chatId }.let {
                            it?.draft_time = draft.time
                        }
                    }
                }
            }
            applyDraftsToItems()

            // 后台任务与首屏加载分开启动
            launch(Dispatchers.IO) {
                AwsGrantHelper.getInstance().grantAWS()
                ProductRepository.loadAndCacheProducts()
            }
            launch(Dispatchers.IO) {
                ConnectionsManager.getInstance(ridAccount).refreshTranslationApiSettings()
            }

            /*再通过Flow实时获取会话列表长连接并更新UI*/
            launch {
                SessionRepository.sessionEventFlow.collect {
                    when (it) {
                        is SessionEvent.SessionGet -> {
                            SessionRepository.responseSessionList(items)
                        }

                        is SessionEvent.SessionHide -> {
                            _items.firstOrNull { item -> item.chat_id == it.chatId }?.let { session ->
                                remove(session, it.isDelete)
                            }
                        }
                    }
                }
            }

            launch {
                SessionRepository.userEventFlow.collect {
                    when (it) {
                        is UserEvent.UserUpdatedRemark -> {
                            // Only single chats whose user id matches the updated user are
                            // renamed. The item is replaced with a copy so the UI recomposes.
                            _items.indexOfFirst { session ->
                                SessionUtils.isSingle(session) &&
                                    SessionUtils.getSingleUerId(session.chat_id ?: "") == it.user.user_id
                            }.let { sessionIndex ->
                                if (sessionIndex >= 0) {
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
                SessionRepository.contactsEventFlow.collect {
                    when (it) {
                        is ContactsEvent.AsyncContacts -> {
                            synAccountAndContacts()
                        }
                        is ContactsEvent.ContactsChange -> {

                        }
                    }
                }
            }

            /*监听草稿状态的变化*/
            launch {
                DraftManager.changes.collect { (chatId, draft) ->
                    LogUtil.d(
                        "ChatListVM",
                        "[VoiceDraft] changes.collect: chatId=$chatId, draft.type=${draft?.type}, hasContent=${draft?.hasContent()}, voicePath=${draft?.voiceDraftPath}"
                    )
                    // A draft with no content is handled the same as a removed draft.
                    if (draft != null && draft.hasContent()) {
                        // 草稿存在且有内容，添加到 drafts 并更新 draft_time
                        _drafts[chatId] = draft
                        LogUtil.d("ChatListVM", "[VoiceDraft] _drafts[$chatId] = ${draft.type}, draftsSize=${_drafts.size}")
                        val sessionIndex = _items.indexOfFirst { it.chat_id == chatId }
                        if (sessionIndex >= 0) {
                            // Replaced with a copy rather than changed in place, because the state
                            // list only notices element replacement, not field writes.
                            _items[sessionIndex] = _items[sessionIndex].copy(draft_time = draft.time)
                        }
                    } else {
                        //草稿内容置空了，需要重新恢复对应chat在列表中的排序
                        _drafts.remove(chatId)
                        val sessionIndex = _items.indexOfFirst { it.chat_id == chatId }
                        if (sessionIndex >= 0) {
                            val oldItem = _items[sessionIndex]
                            val lastMsgTime = oldItem.last_message?.update_at ?: 0L
                            val originalTime = oldItem.update_at
                            val oldDraftTime = oldItem.draft_time
                            // When a draft is cleared, its time becomes update_at only if it was
                            // newer than both the last message and the old update_at, so the chat
                            // keeps its place. Example: last message 100, update_at 90, draft 120
                            // gives update_at 120 and draft_time 0.
                            val newTime = if (oldDraftTime > lastMsgTime && oldDraftTime > originalTime) {
                                oldDraftTime
                            } else {
                                originalTime
                            }
                            _items[sessionIndex] = oldItem.copy(update_at = newTime, draft_time = 0L)
                        }
                    }

                    // 重新排序
                    if (_items.size > 1) {
                        // Sort key is the newest of last message time, update_at and draft_time.
                        // Example: 100, 90 and 120 give 120. This runs on every draft change,
                        // including for a chat that is not in the list.
                        _items.sortByDescending {
                            maxOf(
                                it.last_message?.update_at ?: 0L,
                                maxOf(it.update_at, it.draft_time)
                            )
                        }
                    }
                }
            }

            //同步列表
            launch {
                delay(500)
                withContext(Dispatchers.IO) {
                    synSessionList(anchorPos, pageSize)
                }
            }
        }
    }

    fun remove(session: Session, isDelete: Boolean) {
        if (isDelete) {
            _items.remove(session)
            // After a delete, anchorPos moves to the update_at of the last remaining item. On an
            // empty list it keeps its old value. A hide without delete changes nothing.
            _items.lastOrNull()?.let { anchorPos = it.update_at }
        }
    }

    private suspend fun buildContactsUserCache() {
        withContext(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.contactsSearchByKeyInLocal(
                ""
            )
            // Contacts are cached only for result code 0 and a non-empty user list.
            if (result.code == 0) {
                val bean = GsonTools.parseResponseBean2<SearchLocalBean<UserInfo>>(result.data)
                val contacts = bean?.users
                if (!contacts.isNullOrEmpty()) {
                    UserCache.putAll(contacts)
                }
            }
        }
    }

    private fun synOfflineMsgs() {
        viewModelScope.launch(Dispatchers.IO) {
            ConnectionsManager.getInstance(ridAccount)
                .setReceiveMsgListener(ImListener.ReceiveMsgListener { single, oldFlag, _, _ ->
                    if (single != null) {
                        withContext(Dispatchers.Main) {
                            ProductRepository.loadProducts()
                        }
                        AwsGrantHelper.getInstance().grantAWS()
                        HaloCommonUtil.increaseBadge(Constance.context, 1)
                        //给receiver发接收离线消息的广播，使用显式Intent
                        //携带当前页码、新朋友标记及需刷新的会话id
                        val newFriendApiChanged = oldFlag == 23
                        val mustPromoteChats = oldFlag == 24
                        val visibleOnlyChatIds = ArrayList(
                            single.asSequence()
                                .mapNotNull { session ->
                                    session.cid.takeIf {
                                        // Chat ids are collected only for flags other than 1, 2,
                                        // 13, 23 and 24. For those flags the list is sent empty.
                                        oldFlag != 1 &&
                                            oldFlag != 2 &&
                                            oldFlag != 13 &&
                                            oldFlag != 23 &&
                                            oldFlag != 24
                                    }
                                }
                                .toList()
                        )
                        val intent = Intent(NOTIFY_SESSION_LIST).apply {
                            // Setting the package restricts delivery to this app's own receivers.
                            setPackage(Constance.context.packageName)
                            putExtra(
                                NOTIFY_SESSION_LIST_CURRENT_PAGE,
                                items.size / pageSize + 1
                            )
                            putExtra(NOTIFY_SESSION_LIST_NEW_FRIEND, newFriendApiChanged)
                            putStringArrayListExtra(
                                NOTIFY_SESSION_LIST_VISIBLE_ONLY_CHAT_IDS,
                                visibleOnlyChatIds
                            )
                            putExtra(NOTIFY_SESSION_LIST_MUST_PROMOTE, mustPromoteChats)
                        }
                        Constance.context.sendBroadcast(intent)
                    }
                    // The listener returns true whether or not any sessions arrived.
                    return@ReceiveMsgListener true
                })
        }
    }

    suspend fun synSessionList(dbTime: Long, pageSize: Int) {
        val snapshot = withContext(Dispatchers.IO) {
            ConnectionsManager.getInstance(ridAccount).getSessionList("", dbTime, limit, pageSize)
        }
        // A cached snapshot is pushed to the repository right away, and only on a cache hit.
        if (snapshot?.isCacheHit == true) {
            SessionRepository.responseSessionList(snapshot.data)
        }

        // The result of this second request, made from anchorPos, is not used here.
        ConnectionsManager.getInstance(ridAccount).getSessionList("", anchorPos, limit, pageSize)

        // Offline sync starts only when exactly one activity exists and has been resumed once. It
        // waits 2 s before registering the listener.
        if (Constance.activityCount == 1 && Constance.activity_resume_count == 1) {
            delay(2000)
            synOfflineMsgs()
        }
    }

    // 按最近活动时间（消息、会话更新、草稿）降序排列
    private fun applyDraftsToItems() {
        if (_items.size > 1) {
            _items.sortByDescending {
                maxOf(
                    it.last_message?.update_at ?: 0L,
                    maxOf(it.update_at, it.draft_time)
                )
            }
        }
    }

    fun connectStatus() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                LogUtil.d("HaloFirebaseMessagingService", "----${HaloUtils.userId}----设置后台", true)
                connectionManager.setBackgroundStatus(true)
            }
        }
    }

    private fun dismissMediaFloat() {
        // Tearing down the float, the ringtone and audio focus happens only while the float is
        // shown.
        if (isShow()) {
            dismissEasyFloat()
            HaloRingtoneManager.stopRingtone()
            AudioFocusManager.getInstance(Constance.context).abandonAudioFocus()
        }
    }


}
