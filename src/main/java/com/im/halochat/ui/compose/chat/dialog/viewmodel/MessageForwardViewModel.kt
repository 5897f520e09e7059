/*
 * Backs the message-forward dialog: it holds the Compose state for tabs, sort, multi-select,
 * search and the messages waiting to be forwarded. Chats take a round trip. queryChats only asks
 * SessionRepository for sessions, and the list comes back as a SessionResponse event collected in
 * init, which filterChats turns into chatList on the main thread. Contacts are loaded from the
 * local connections store, stored flat in allContacts for search, and grouped by first letter into
 * contactList. The instance registers itself as the account's user-event listener on creation and
 * unregisters in onCleared.
 */
package com.im.halochat.ui.compose.chat.dialog.viewmodel

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateIntent
import com.im.halochat.ui.compose.message.dialog.viewmodel.GroupMemberListState
import com.im.halochat.ui.compose.message.dialog.viewmodel.GroupMemberState
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageForwardViewModel :
    BaseViewModelV2<CreateIntent, GroupMemberListState>(),
    ChatUserEvent {

    /**
     * Captured once at construction, so registration in init and removal in onCleared always
     * target the same account's message manager.
     */
    private val account = HaloUtils.getUserId()
    var fixKeyboardHeight: Int = 0

    // ================== UI 状态 ==================
    var currentTab by mutableStateOf(ForwardTab.CHATS)

    /**
     * Read by filterChats when it runs, not when the query was sent, so the sort in effect on
     * arrival decides the filtering.
     */
    var currentSort by mutableStateOf(SortType.ALL)

    var showSortPopup by mutableStateOf(false)

    private val _isMulti = mutableStateOf(false)
    /**
     * Read-only view of the flag; it changes only through toggleMulti and resetState.
     */
    val isMulti: State<Boolean> = _isMulti

    private val _selectItems = mutableStateListOf<GroupMemberInfo>()
    /**
     * The same snapshot list exposed as List, so Compose still observes additions and removals
     * made through _selectItems.
     */
    val selectItems: List<GroupMemberInfo> = _selectItems

    // ================== 搜索相关 ==================
    var searchKey by mutableStateOf("")

    /**
     * searchKey always mirrors this value's text after updateInputText.
     */
    var inputText by mutableStateOf(TextFieldValue(""))

    // 原始数据
    val chatList = mutableStateListOf<Session>()
    val contactList = mutableStateListOf<GroupMemberInfoBean>()

    // 搜索结果
    val searchChatResults = mutableStateListOf<Session>()
    val searchContactResults = mutableStateListOf<GroupMemberInfo>()

    /**
     * Plain, non-observable source for contact search, filled on the IO thread by queryContacts;
     * it holds the filtered contacts before letter grouping.
     */
    private val allContacts = mutableListOf<GroupMemberInfo>()

    /**
     * Keeps the latest search so a newer keystroke can cancel one still running.
     */
    private var searchJob: Job? = null

    // ================== 待转发消息预览 ==================
    var isForwardPreviewVisible by mutableStateOf(true)

    var forwardMessageText by mutableStateOf(TextFieldValue(""))

    private var _forwardMessages by mutableStateOf<List<MessageItemBean>>(emptyList())

    val forwardMessages: List<MessageItemBean>
        get() = _forwardMessages

    /**
     * Set only together with the message list, by setForwardMessage or setForwardMessages.
     */
    var forwardCombine by mutableStateOf(false)
        private set

    init {
        // Paired with removeUserEvent in onCleared; without that removal the manager would keep a
        // reference to a cleared ViewModel.
        AccountHelper.getInstance(account).messageManager.setUserEvent(this);
        // ✅ 监听 SessionRepository 分发的事件
        viewModelScope.launch {
            // The collector lives as long as viewModelScope, so every SessionResponse refreshes
            // chatList, including ones this instance did not request; other event types are
            // ignored.
            SessionRepository.events.collect { event ->
                when (event) {
                    is SessionEvent.SessionResponse -> {
                        filterChats(event.list)
                    }

                    else -> {
                    }
                }
            }
        }
    }

    override fun initUIState(): GroupMemberListState {
        return GroupMemberListState(
            state = GroupMemberState.IDLE
        )
    }

    override fun handIntent(it: IUiIntent) {
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(account).messageManager.removeUserEvent(this);
        // Any in-flight search is also cancelled by viewModelScope itself; this clears it
        // explicitly.
        searchJob?.cancel()
    }

    /**
     * Both queries run concurrently on IO and fill their lists independently.
     */
    fun loadData() {
        queryChats()
        queryContacts()
    }

    fun toggleMulti() {
        _isMulti.value = !_isMulti.value
        // Leaving multi-select drops the whole selection, so re-entering starts empty.
        if (!_isMulti.value) {
            _selectItems.clear()
        }
    }

    /**
     * Restores the dialog's initial UI and forward state, but leaves chatList, contactList and
     * allContacts as loaded.
     */
    fun resetState() {
        _isMulti.value = false
        _selectItems.clear()
        currentTab = ForwardTab.CHATS
        currentSort = SortType.ALL
        showSortPopup = false

        inputText = TextFieldValue("")
        searchKey = ""

        isForwardPreviewVisible = true
        forwardMessageText = TextFieldValue("")

        _forwardMessages = emptyList()
    }


    // ================== 转发消息预览 ==================
    suspend fun getForwardPreviewText(msg: MessageItemBean?): String {
        // A null message yields a fixed placeholder; newlines are flattened so a preview fits on
        // one line, e.g. "hi\nthere" becomes "hi there".
        if (msg == null) return "[Message]"
        return ChatPayloadHelper.analysisMessage(msg).replace("\n", " ")
    }

    // ================== 排序 ==================
    fun onSortSelected(sort: SortType) {
        currentSort = sort
        showSortPopup = false
        // Changing sort re-requests sessions rather than refiltering chatList; the new list
        // arrives through the event collector.
        applyFilter()
    }

    private fun applyFilter() {
        queryChats()
    }

    // ================== 输入搜索 ==================
    fun updateInputText(newValue: TextFieldValue) {
        inputText = newValue
        searchKey = newValue.text

        // An empty key clears both result lists directly instead of launching a search.
        if (searchKey.isEmpty()) {
            searchChatResults.clear()
            searchContactResults.clear()
        } else {
            performSearch(searchKey)
        }
    }

    // ================== 查询 ==================
    private fun queryChats() {
        viewModelScope.launch(Dispatchers.IO) {
            SessionRepository.getSessionList()
        }
    }

    /**
     * Applies currentSort, then drops sessions whose username SessionUtils.isRebot accepts.
     * Because that drop comes after take(10), FREQUENTLY can show fewer than 10: if one of the
     * first 10 is excluded, 9 remain.
     */
    internal fun filterChats(sessions: List<Session>) {
        viewModelScope.launch(Dispatchers.IO) {
            // FREQUENTLY keeps the first 10 sessions in the order the repository delivered them,
            // PRIVATE the one-to-one chats and GROUP the group chats; ALL and COMMUNITY pass the
            // list through unchanged.
            var list = when (currentSort) {
                SortType.ALL -> sessions
                SortType.PRIVATE -> sessions.filter { SessionUtils.isSingle(it) }
                SortType.GROUP -> sessions.filter { SessionUtils.isGroup(it) }
                SortType.COMMUNITY -> sessions
                SortType.FREQUENTLY -> sessions.take(10)
            };
            list = list.filter {
                !SessionUtils.isRebot(it.user_info?.username)
            }

            // chatList is snapshot state, so it is replaced on Main, clearing first so stale
            // sessions never mix with new ones.
            withContext(Dispatchers.Main) {
                chatList.clear()
                chatList.addAll(list)
            }
        }
    }


    private fun queryContacts() {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty key asks for all local contacts; a non-zero code returns early and keeps
            // the previous lists.
            val res = AccountHelper.getInstance(account).getConnectionsManager().contactsSearchByKeyInLocal("")
            if (res.code != 0) return@launch
            // 解析本地搜索结果，失败时按空列表处理
            val result: SearchLocalBean<UserInfo>? = try {
                val type = object : TypeToken<SearchLocalBean<UserInfo>>() {}.type
                JSONUtil.toBean(res.data, type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            // Null text fields become "" and a null state becomes 0. select is preset when the
            // user_id already appears in the current selection, and a null or missing users list
            // gives no contacts.
            val items: List<GroupMemberInfo> = (result?.users)?.map { user ->
                GroupMemberInfo(
                    avatar = user.avatar ?: "",
                    avatar_color = user.avatar_color ?: "",
                    name = user.name ?: "",
                    userId = user.user_id ?: "",
                    username = user.username ?: "",
                    first_name = user.first_name,
                    last_name = user.last_name,
                    remark_first_name = user.remark_first_name,
                    remark_last_name = user.remark_last_name,
                    have_user_key = user.have_user_key,
                    have_group_key = user.have_group_key,
                    state = user.state ?: 0,
                    chat_id = SessionUtils.getChatId(user.user_id ?: ""),
                    select = selectItems.any { it.userId == user.user_id }
                )
            } ?: emptyList()
            // Contacts with state 2 are excluded from both allContacts and the grouped list, so
            // search never returns them either.
            items.filter {
                it.state != 2
            }.also {
                allContacts.clear()
                allContacts.addAll(it)

                it.toMutableList().let { _list ->
                    dataClassification(_list)
                }
            }
        }
    }

    // 分类
    private fun dataClassification(list: MutableList<GroupMemberInfo>) {
        // Copies each contact with select recomputed from the current selection, groups by
        // firstLetter and walks the keys in sorted string order. Single uppercase A–Z keys become
        // their own sections. Every other key is merged into one "#" section at the end. E.g. keys
        // "B","3","A" give sections A, B, then # holding the "3" users.
        val result = mutableListOf<GroupMemberInfoBean>()
        val _list = list.map { user ->
            GroupMemberInfo(
                avatar = user.avatar,
                avatar_color = user.avatar_color,
                name = user.name,
                userId = user.userId,
                username = user.username,
                first_name = user.first_name,
                last_name = user.last_name,
                remark_first_name = user.remark_first_name,
                remark_last_name = user.remark_last_name,
                group_id = user.group_id,
                joined_at = user.joined_at,
                role = user.role,
                status = user.status,
                have_user_key = user.have_user_key,
                have_group_key = user.have_group_key,
                state = user.state ?: 0,
                chat_id = user.chat_id,
                select = selectItems.any { it.userId == user.userId },
                disEnable = user.disEnable,
            )
        }
        val users = _list
        val grouped = users.groupBy { it.firstLetter }
        val sortedKeys = grouped.keys.sorted()

        val hashUsers = mutableListOf<GroupMemberInfo>()

        sortedKeys.forEach { key ->
            if (isUppercaseLetter(key)) {
                val groupUsers = grouped[key] ?: emptyList()
                result.add(GroupMemberInfoBean(key, ArrayList(groupUsers)))
            } else {
                hashUsers.addAll(grouped[key] ?: emptyList())
            }
        }

        if (hashUsers.isNotEmpty()) {
            // 非字母统一扔到末尾
            result.add(GroupMemberInfoBean("#", ArrayList(hashUsers)))
        }
        // This runs inside queryContacts' IO coroutine, so the snapshot list update is posted to
        // Main.
        viewModelScope.launch(Dispatchers.Main) {
            contactList.clear()
            contactList.addAll(result)
        }
    }

    private fun isUppercaseLetter(c: String): Boolean {
        // Matches exactly one character A–Z; lowercase letters or longer keys fall into "#".
        return c.matches(Regex("[A-Z]"))
    }

    // ================== 搜索 ==================
    private fun performSearch(key: String) {
        searchJob?.cancel()
        // Chats are matched against chatList, the already sort-filtered list, by chat name or
        // username. Contacts are matched by name or username. Both comparisons ignore case.
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            val group = chatList.filter {
                SessionUtils.getChatName(it).contains(key, ignoreCase = true) ||
                        it.user_info?.username?.contains(key, ignoreCase = true) == true
            }
            val contact = allContacts.filter { contact ->
                contact.name?.contains(key, ignoreCase = true) == true ||
                        contact.username?.contains(key, ignoreCase = true) == true
            }
            withContext(Dispatchers.Main) {
                searchChatResults.clear()
                searchChatResults.addAll(group)

                searchContactResults.clear()
                searchContactResults.addAll(contact)
            }
        }
    }

    // ================== 单击 ==================
    fun onItemClick(item: Any): GroupMemberInfo? {
        val bean: GroupMemberInfo?
        if (item is Session) {
            bean = GroupMemberInfo(
                avatar = item.avatar ?: "",
                avatar_color = item.avatar_color ?: "",
                name = item.name ?: "",
                userId = item.user_info?.user_id ?: "",
                username = item.user_info?.username ?: "",
                chat_id = item.chat_id ?: ""
            )
        } else if (item is GroupMemberInfo) {
            bean = item
        } else {
            bean = null;
        }

        if (null == bean || bean.chat_id.isNullOrEmpty()) {
            return null;
        }
        if (isMulti.value) {
            // Selection identity is chat_id, so the same chat clicked from the Chats or Contacts
            // tab toggles one entry.
            val existing = _selectItems.firstOrNull { it.chat_id == bean.chat_id }
            if (existing != null) {
                _selectItems.remove(existing)
            } else {
                // Caps the selection at 10. With 10 already selected, an 11th new chat shows a
                // toast and is not added, while deselecting still works.
                if (_selectItems.size >= 10) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_max_10_chats));
                    return null;
                }
                _selectItems.add(bean)
            }
        } else {
            return bean
        }
        return null;
    }

    // ================== 设置转发消息 ==================
    fun setForwardMessage(message: MessageItemBean) {
        // A single message is never sent combined.
        _forwardMessages = listOf(message)
        forwardCombine = false
    }

    // ================== 设置多条消息 ==================
    fun setForwardMessages(messages: List<MessageItemBean>, forwardCombine: Boolean) {
        _forwardMessages = messages
        this.forwardCombine = forwardCombine
    }

    /**
     * These listener overrides only delegate to the interface defaults and do not change any state
     * here.
     */
    override fun blockUserListUpdate(list: List<String>) {
        super.blockUserListUpdate(list)
    }

    override fun groupMembers(list: GroupMembersList) {
        super.groupMembers(list)
    }

    override fun userListNew(list: List<UserInfo>) {
        super.userListNew(list)
    }

    override fun userProfile(map: Map<String, Any>) {
        super.userProfile(map)
    }

    override fun userStateChanged(state: UserState) {
        super.userStateChanged(state)
    }
}
