/*
 * Backs a share/forward screen: it lists recent chats and local contacts, filters and searches
 * them, lets the user pick up to 10 targets, and forwards the held messages to every target.
 * Session lists arrive from SessionRepository events, the updateSession callback and queryChats,
 * and all pass through filterChats into chatList. Contacts flow from queryContacts into
 * allContacts and then through dataClassification into letter sections in contactList.
 * Compose-observed lists are written on the Main dispatcher. shareMessage must be set before
 * sendShareMessage runs, and sending copies everything into a snapshot so that a later resetState
 * cannot change an ongoing forward.
 */
package com.im.halochat.ui.compose.share.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateIntent
import com.im.halochat.ui.compose.message.dialog.viewmodel.GroupMemberListState
import com.im.halochat.ui.compose.message.dialog.viewmodel.GroupMemberState
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements ChatUserEvent and ChatMessageEvent so the message manager can call it. init registers
 * it for both and onCleared unregisters it, so those callbacks stop once the ViewModel is cleared.
 */
class MessageShareViewModel : BaseViewModelV2<CreateIntent, GroupMemberListState>(), ChatUserEvent, ChatMessageEvent {
    /**
     * Read once at construction and used for listener registration and the contact query, while
     * the send path calls HaloUtils.getUserId() again on every call.
     */
    private val account: String = HaloUtils.getUserId()
    companion object {
        // Only used as the log tag when a background send fails.
        private const val TAG = "MessageShareViewModel"
        /** 在 viewModelScope 外发送，避免转发流程中途被 cancel */
        private val shareSendScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
    // ---------- Tabs & filter ----------
    var currentTab by mutableStateOf(ShareTab.CHATS)

    /**
     * Read by filterChats at the moment its coroutine runs, so a sort change only shows after
     * onSortSelected queries the chats again.
     */
    var currentSort by mutableStateOf(SortType.ALL)

    var showSortPopup by mutableStateOf(false)

    // ---------- Share selection ----------
    private val _isMulti = mutableStateOf(true)
    /**
     * Read-only view for the UI; in this class only resetState writes the backing state, setting
     * it back to true.
     */
    val isMulti: State<Boolean> = _isMulti

    /**
     * Selected targets, told apart by chat_id and capped at 10 by onItemClick. Contact rows read
     * it to set their selected flag, and buildShareSendSnapshot turns it into send targets.
     */
    private val _selectItems = mutableStateListOf<GroupMemberInfo>()
    val selectItems: List<GroupMemberInfo> = _selectItems

    // ---------- Search ----------
    var searchKey by mutableStateOf("")

    /**
     * Holds the full field value, including cursor and selection, while searchKey mirrors only its
     * text.
     */
    var inputText by mutableStateOf(TextFieldValue(""))

    // ---------- Lists ----------
    val chatList = mutableStateListOf<Session>()
    /**
     * Holds letter sections built by dataClassification, not a flat list of contacts.
     */
    val contactList = mutableStateListOf<GroupMemberInfoBean>()

    /**
     * Filled only by performSearch and cleared when the search text becomes empty.
     */
    val searchChatResults = mutableStateListOf<Session>()
    val searchContactResults = mutableStateListOf<GroupMemberInfo>()

    /**
     * Plain list, not Compose state, holding every contact that survived the state filter;
     * performSearch searches this flat list instead of the sections.
     */
    private val allContacts = mutableListOf<GroupMemberInfo>()

    var isForwardPreviewVisible by mutableStateOf(true)
    /**
     * Its text becomes the extra text message sent after the forwarded messages to each target.
     */
    var shareMessageText by mutableStateOf(TextFieldValue(""))
    init {
        // The overridden updateSession at the bottom gets session lists through these
        // registrations and passes them to filterChats.
        AccountHelper.getInstance(account).messageManager.setUserEvent(this)
        AccountHelper.getInstance(account).messageManager.setMessageEvent(this)
        // 监听 session 变化，实时刷新 Share 列表
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled. Each handled event re-reads the current
            // sessionList value rather than data carried by the event.
            SessionRepository.events.collect { event ->
                when (event) {
                    is SessionEvent.SessionListUpdated -> {
                        filterChats(SessionRepository.sessionList.value)
                    }
                    is SessionEvent.SessionPinStatusChanged -> {
                        filterChats(SessionRepository.sessionList.value)
                    }
                    is SessionEvent.SessionLastMessageChanged -> {
                        filterChats(SessionRepository.sessionList.value)
                    }
                    else -> {
                        // 其他事件忽略
                    }
                }
            }
        }
    }
    // 锁定的键盘高度
    var fixKeyboardHeight: Int = 0
    /**
     * Keeps the latest search so that a newer keystroke can cancel a search that is still running.
     */
    private var searchJob: Job? = null
    // ---------- Forward preview ----------
    var shareMessage: List<MessageItemBean>? = null

    override fun handIntent(it: IUiIntent) {
    }

    override fun initUIState(): GroupMemberListState {
        // The screen starts in the IDLE member-list state.
        return GroupMemberListState(GroupMemberState.IDLE)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering here stops the manager from calling back into a cleared ViewModel.
        AccountHelper.getInstance(account).messageManager.removeUserEvent(this)
        AccountHelper.getInstance(account).messageManager.removeMessageEvent(this)
        // Only the search is cancelled; sends already launched on shareSendScope keep running.
        searchJob?.cancel()
    }

    // ================= Load lists =================
    fun loadData() {
        // Both calls launch coroutines and return at once, so the lists fill in later.
        queryChats()
        queryContacts()
    }

    /**
     * Puts the selection, filters, search and forward inputs back to their defaults so the same
     * instance can serve another share. The loaded chat and contact lists are left as they are.
     * With shareMessage null, the preview text falls back to "[Message]".
     */
    fun resetState() {
        _isMulti.value = true
        _selectItems.clear()
        currentTab = ShareTab.CHATS
        currentSort = SortType.ALL
        showSortPopup = false
        inputText = TextFieldValue("")
        searchKey = ""
        isForwardPreviewVisible = true
        shareMessageText = TextFieldValue("")
        shareMessage = null
    }

    // ================= Forward message =================

    /**
     * 混合消息（payload_type 7）显示图片数量摘要，其他消息显示首条消息的解析文本
     */
    suspend fun getForwardPreviewText(): String {
        val messages = shareMessage
        // Only the first message's type picks this branch, but images are counted across all
        // messages. Example: two type-7 messages holding 3 and 1 sources of payload_type 2 give
        // "[4 " plus the plural photo string "]"; exactly one image gives the single photo string
        // in brackets; no images give "[]".
        if (messages?.firstOrNull()?.payload_type == 7) {
            val imageCount = messages?.sumOf { bean ->
                bean.mixMsgContent?.sources?.count { it.payload_type == 2 } ?: 0
            } ?: 0
            val typeSummaryText = when {
                imageCount > 0 -> "${if (imageCount == 1) LanguageUtils.getUiStringCommon(R.string.chat_photo) else "$imageCount ${LanguageUtils.getUiStringCommon(R.string.a_photos)}"}"
                else -> ""
            }
            val summarySb = StringBuilder()
            if (typeSummaryText.isNotEmpty()) summarySb.append(typeSummaryText)
            return "[" + summarySb.toString() + "]"
        }

        // A null or empty message list ends here with "[Message]".
        val msg = messages?.firstOrNull() ?: return "[Message]"
        val text = ChatPayloadHelper.analysisMessage(msg)
        // 换行替换为空格，适合卡片预览
        return text.replace("\n", " ")
    }

    /* ================= Filters ================= */
    fun onSortSelected(sort: SortType) {
        // Closes the popup and re-filters chats only; the contact list does not depend on the
        // sort.
        currentSort = sort
        showSortPopup = false
        applyFilter()
    }

    private fun applyFilter() {
        queryChats()
    }

    /* ================= Search ================= */
    fun updateInputText(newValue: TextFieldValue) {
        inputText = newValue
        searchKey = newValue.text

        // Only a truly empty string clears the results, so a single space still runs a search.
        if (searchKey.isEmpty()) {
            searchChatResults.clear()
            searchContactResults.clear()
            return
        }

        performSearch(searchKey)
    }

    /* ================= Chat query ================= */
    private fun queryChats(){
        // Hands the repository's current list to filterChats, which starts its own coroutine, so
        // this outer coroutine only passes the list on.
        viewModelScope.launch(Dispatchers.IO) {
            filterChats(SessionRepository.sessionList.value)
        }
    }

    /**
     * Applies the sort filter first, then drops robot sessions, then keeps the first session for
     * each chat_id. Because robots are removed after take(10), FREQUENTLY can show fewer than 10:
     * 12 sessions with one robot among the first 10 leave 9.
     */
    internal fun filterChats(allChats: List<Session>){
        viewModelScope.launch (Dispatchers.IO){
            val filtered = when (currentSort) {
                // FREQUENTLY keeps the first 10 sessions in repository order, PRIVATE the one-to-one
                // chats and GROUP the group chats. The other sort types keep the whole list.
                SortType.FREQUENTLY -> allChats.take(10)
                SortType.PRIVATE -> allChats.filter { SessionUtils.isSingle(it) }
                SortType.GROUP -> allChats.filter { SessionUtils.isGroup(it) }
                SortType.COMMUNITY,
                SortType.ALL -> allChats
            }
            val filteredList = filtered.filter {
                !SessionUtils.isRebot(it.user_info?.username)
            }.distinctBy { it.chat_id }
            // chatList is Compose snapshot state watched by the UI, so it is replaced on Main with
            // a clear followed by addAll.
            withContext(Dispatchers.Main){
                chatList.clear()
                chatList.addAll(filteredList)
            }
        }
    }

    /* ================= Contact query ================= */
    private fun queryContacts() {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty key asks for every local contact; any result code other than 0 leaves both
            // contact lists unchanged.
            val contactResult = AccountHelper.getInstance(account).connectionsManager.contactsSearchByKeyInLocal("")
            if (contactResult.code == 0) {
                val searchLocalBean = GsonTools.parseResponseBean2<SearchLocalBean<UserInfo>>(contactResult.data)
                val list = searchLocalBean?.users ?: emptyList()
                // Each row's selected flag comes from the selection at query time; members whose
                // state is 2 are dropped after mapping.
                val filtered = list.map { member ->
                    GroupMemberInfo(
                        member.avatar ?: "",
                        member.avatar_color ?: "",
                        member.name ?: "",
                        member.user_id ?: "",
                        member.username?: "",
                        member.first_name,
                        member.last_name,
                        member.remark_first_name,
                        member.remark_last_name,
                        null,
                        null,
                        null,
                        null,
                        member.have_user_key,
                        member.have_group_key,
                        member.state ?: 0,
                        SessionUtils.getChatId(member.user_id ?: ""),
                        _selectItems.any { it.userId == member.user_id }
                    )
                }.filter { it.state != 2 }
                // Replaced wholesale on each query, so search always sees the latest contact set.
                allContacts.clear()
                allContacts.addAll(filtered)
                dataClassification(filtered.toMutableList())
            }
        }
    }

    /**
     * Rebuilds every member with a fresh selected flag and its disEnable value, then groups by
     * firstLetter. Keys are sorted as strings, each key that is one uppercase A–Z letter gets its
     * own section, and all other keys merge into one "#" section placed last. Example: keys "#",
     * "3", "A" give sections A and then "#" holding the "#" items followed by the "3" items.
     */
    private fun dataClassification(allContacts: MutableList<GroupMemberInfo>){
        val contacts = mutableListOf<GroupMemberInfoBean>()
        val filtered = allContacts.map { member -> GroupMemberInfo(
            member.avatar,
            member.avatar_color,
            member.name,
            member.userId,
            member.username,
            member.first_name,
            member.last_name,
            member.remark_first_name,
            member.remark_last_name,
            member.group_id,
            member.joined_at,
            member.role,
            member.status,
            member.have_user_key,
            member.have_group_key,
            member.state ?: 0,
            member.chat_id,
            selectItems.any { it.userId == member.userId },
            member.disEnable
        )
        }.toMutableList()
        // The keys are strings, since the grouping loop tests them with the String extension
        // isUppercaseLetter.
        val groupedByLetter = filtered.groupBy { it.firstLetter }
        // 2. 按字母表顺序排序
        val sortedLetters = groupedByLetter.keys.sorted()
        // 3. 处理非字母字符：全部合并到"#"分组
        val digitSymbolItems = mutableListOf<GroupMemberInfo>()
        // 4. 构建最终列表
        for (letter in sortedLetters) {
            if (letter.isUppercaseLetter()) {
                val groupItems = groupedByLetter[letter]?.toMutableList() ?: mutableListOf()
                contacts.add(GroupMemberInfoBean(letter, groupItems))
            } else {
                // 将所有非字母符号添加到数字符号组
                digitSymbolItems.addAll(groupedByLetter[letter] ?: emptyList())
            }
        }


        // 5. 合并所有数字和符号到"#"分组
        if (digitSymbolItems.isNotEmpty()) {
            contacts.add(GroupMemberInfoBean("#", digitSymbolItems.toMutableList()))
        }
        // Called from the IO coroutine in queryContacts, so the state list update is moved to
        // Main.
        viewModelScope.launch(Dispatchers.Main) {
            contactList.clear()
            contactList.addAll(contacts)
        }
    }
    private fun String.isUppercaseLetter(): Boolean {
        // The pattern must match the whole string, so lowercase letters, digits, symbols and
        // multi-character keys all return false.
        return matches(Regex("[A-Z]"))
    }

    /* ================= Search logic ================= */
    private fun performSearch(key: String) {
        // Cancels the previous search before starting a new one. Chat hits come from chatList,
        // which already has the current sort filter applied, while contact hits come from the
        // unsorted allContacts; all matching ignores case.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {

            val chatResult = chatList.filter {
                SessionUtils.getChatName(it).contains(key, true) ||
                it.user_info?.username?.contains(key, true) == true
            }

            val contactResult = allContacts.filter {
                it.name?.contains(key, true) == true ||
                        ( it.username?.contains(key, true) ==true )
            }
            withContext(Dispatchers.Main) {
                searchChatResults.clear()
                searchChatResults.addAll(chatResult)

                searchContactResults.clear()
                searchContactResults.addAll(contactResult)

            }
        }
    }

    /* ================= Selection ================= */
    fun onItemClick(item: Any): GroupMemberInfo? {
        // A clicked Session becomes a GroupMemberInfo carrying the session's chat_id; other types
        // return at once. A null or empty chat_id changes nothing. Every path returns null, so
        // callers see the selection through selectItems.
        val member = when (item) {
            is Session -> {
                GroupMemberInfo(
                    item.avatar ?: "",
                    item.avatar_color ?: "",
                    item.name ?: "",
                    item.user_info?.user_id ?: "",
                    item.user_info?.username?: "",
                    null,null,null,null,null,
                    null,null,null,null,null,
                    null,
                    item.chat_id?:""
                )
            }
            is GroupMemberInfo -> item
            else -> return null
        }
        member.chat_id?.let {
            if (it.isNotEmpty()){
                // A second click on a chat_id that is already selected removes it; this check runs
                // before the limit, so with 10 selected a selected row can still be deselected.
                _selectItems.find { session ->
                    session.chat_id == it
                }?.let { fm ->
                    _selectItems.remove(fm)
                    return null
                }
                val limit = 10
                // With 10 targets already chosen, an eleventh click shows the limit toast and
                // nothing is added.
                if (_selectItems.size >= limit) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_max_10_chats))
                    return null
                }
                _selectItems.add(member)
            }
        }
        return null
    }

    fun toggleMulti() {
    }

    /**
     * Fixed copy of everything a send needs, so a resetState or new selection after
     * sendShareMessage cannot change what is sent.
     */
    private data class ShareSendSnapshot(
        val targetChatIds: List<String>,
        val userIds: List<String>,
        val chatIds: List<String>,
        val shareMessages: List<MessageItemBean>,
        val appendText: String,
        val msgAction: Int
    )

    /**
     * 快照选中的目标与消息，转发在 [shareSendScope] 执行，不随 ViewModel 取消。
     */
    private fun buildShareSendSnapshot(): ShareSendSnapshot? {
        /**
         * Blank chat_ids are dropped; with no targets left it returns null, and sendShareMessage
         * then sends nothing and skips onSuccess.
         */
        val targetChatIds = selectItems.mapNotNull { it.chat_id }
            .filter { it.isNotBlank() }
        if (targetChatIds.isEmpty()) return null

        val userIds = mutableListOf<String>()
        val chatIds = mutableListOf<String>()
        /**
         * Single chats add their user id (a null id adds nothing) and all other chats add the chat
         * id. These lists only feed the onSuccess callback, while sending iterates targetChatIds.
         */
        for (id in targetChatIds) {
            if (SessionUtils.isSingle(id)) {
                SessionUtils.getSingleUerId(id)?.let { userIds.add(it) }
            } else {
                chatIds.add(id)
            }
        }

        val encrypted = LocalDataHelper.getInstance(Constance.context).getBoolean("encrypted", true)
        /**
         * The "encrypted" preference defaults to true, which gives msgAction 2; false gives 1.
         */
        val msgAction = if (encrypted) 2 else 1

        /**
         * Each bean is copied with copy(), so later reassignment of fields on the original beans
         * does not reach the send list.
         */
        val shareMessages = (shareMessage ?: emptyList()).map { it.copy() }
        val appendText = shareMessageText.text

        return ShareSendSnapshot(
            targetChatIds = targetChatIds,
            userIds = userIds,
            chatIds = chatIds,
            shareMessages = shareMessages,
            appendText = appendText,
            msgAction = msgAction
        )
    }

    /**
     * @param onSuccess 快照建立后立即回调，参数为单聊用户 ID 与群聊 ID；不等待发送完成。
     */
    fun sendShareMessage(
        onSuccess: (userIds: List<String>, chatIds: List<String>) -> Unit
    ) {
        val snapshot = buildShareSendSnapshot() ?: return
        // The scope uses a SupervisorJob and the body catches exceptions, so a failed forward is
        // only logged and does not cancel other sends on the same scope.
        shareSendScope.launch {
            try {
                sendShareMessageInternal(snapshot)
            } catch (e: Exception) {
                LogUtil.e(TAG, "sendShareMessage fail: ${e.message}", true, e)
            }
        }
        // Runs on the caller's thread right after the launch, before any message has been sent.
        onSuccess(snapshot.userIds, snapshot.chatIds)
    }

    /**
     * For each target, in selection order, it makes sure a chat exists, sends every forwarded
     * message in order, and then sends the extra text last.
     */
    private suspend fun sendShareMessageInternal(snapshot: ShareSendSnapshot) {
        // 追加文本作为一条文本消息，发送到每个目标
        val appendMsg = snapshot.appendText.isNotEmpty().let { nonEmpty ->
            if (!nonEmpty) null else MessageItemBean().apply {
                payload = GsonTools.toJson(ChatPayloadHelper.buildPayLoad(snapshot.appendText))
                // The extra text always goes out as payload_type 1.
                payload_type = 1
            }
        }

        snapshot.targetChatIds.forEach { chatId ->
            val sessionJson = AccountHelper.getInstance(HaloUtils.getUserId())
                .messageManager
                .getSessionById(chatId)
            // When getSingleUerId yields null the id is empty, so createChat is called only for
            // targets that resolve to a user id.
            val userId = SessionUtils.getSingleUerId(chatId) ?: ""
            // A chat is created either when the lookup succeeds with no session or when the lookup
            // itself fails, in both cases only if a user id exists.
            if (sessionJson.code == 0) {
                val session = GsonTools.parseResponseBean2<Session>(sessionJson.data)
                if (session == null &&  userId.isNotEmpty()) {
                    AccountHelper.getInstance(HaloUtils.getUserId())
                        .connectionsManager
                        .createChat(userId)
                }
            }else{
                if (userId.isNotEmpty()) {
                    AccountHelper.getInstance(HaloUtils.getUserId())
                        .connectionsManager
                        .createChat(userId)
                }
            }
            snapshot.shareMessages.forEach { messageItem ->
                var thumbnail = ""
                // For payload_type 5 the thumbnail is taken out of the file payload and passed as
                // its own argument together with its md5; if parsing fails the payload is sent
                // unchanged and the thumbnail stays empty.
                val payload = if (messageItem.payload_type == 5) {
                    val bean = GsonTools.parseResponseBean2<FileSendBean>(messageItem.payload)
                    if (bean != null) {
                        thumbnail = bean.thumbnail ?: ""
                        GsonTools.toJson(bean.copy(thumbnail = ""))
                    } else {
                        messageItem.payload
                    }
                } else {
                    messageItem.payload
                }
                // A payload_type of 0 is sent as 1; every other type is passed through unchanged.
                AccountHelper.getInstance(HaloUtils.getUserId())
                    .sendMessageHelper
                    .sendChatMsg(
                        payload ?: "",
                        if (messageItem.payload_type == 0) 1 else messageItem.payload_type,
                        chatId,
                        chatId,
                        null,
                        0,
                        false,
                        ArrayList(),
                        "",
                        ArrayList(),
                        messageItem.link_msg_id?:"",
                        snapshot.msgAction,
                        thumbnail,
                        Tools.md5(thumbnail)
                    )
            }
            // Sent after all forwarded messages to this target, without thumbnail arguments.
            appendMsg?.let {
                AccountHelper.getInstance(HaloUtils.getUserId())
                    .sendMessageHelper
                    .sendChatMsg(
                        it.payload?:"",
                        if (it.payload_type == 0) 1 else it.payload_type,
                        chatId,
                        chatId,
                        null,
                        0,
                        false,
                        ArrayList(),
                        "",
                        ArrayList(),
                        it.link_msg_id?:"",
                        snapshot.msgAction
                    )
            }
        }
    }

    /**
     * The manager's session-list callback goes straight into filterChats, which applies the
     * current sort and robot filtering.
     */
    override fun updateSession(session: List<Session>) {
        filterChats(session)
    }
}
