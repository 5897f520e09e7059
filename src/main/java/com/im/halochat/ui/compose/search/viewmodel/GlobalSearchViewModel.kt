/*
 * Drives a global search screen. One search key fans out into separate requests for top results,
 * global users and groups, messages, files, media, links and search history, and each request
 * writes into its own Compose state list that the UI reads through a read-only view. queryData
 * stores the key first because every search method reads the searchKey property when it builds its
 * request. The message, file, media and link tabs each keep their own time and chat filters and
 * paging state, so changing a filter restarts only that tab. Stale responses are dropped by
 * comparing the key captured at launch, or a generation counter for messages, with the current
 * state.
 */
package com.im.halochat.ui.compose.search.viewmodel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.base.NoState
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.bean.SearchHistoryBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.bean.SearchLocalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserGroupInfo
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.compose.search.MessagesSearchResultParser
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.UrlParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GlobalSearchViewModel : BaseViewModelV2<IUiIntent, NoState>() {
    /**
     * isFirst stays true until a top-result search with a non-empty key finishes, and goes back to
     * true whenever the key is emptied. isGlobalFirst does the same for the global user and group
     * search.
     */
    var isFirst by mutableStateOf(true)
    var isGlobalFirst by mutableStateOf(true)
    var persistedSearchTabIndex by mutableStateOf(-1)
    
    override fun initUIState(): NoState = NoState(true)

    /** 当前搜索词 */
    var searchKey by mutableStateOf("")

    /** 是否已经触发过一次搜索（区别于初始期与「无结果」） */
    var hasSearched by mutableStateOf(false)

    /** 消息 Tab 是否还有更多数据 */
    var msgHasMore by mutableStateOf(false)
        /**
         * Only this class changes msgHasMore. It is recomputed after each message page, and set to
         * false on an empty key or a failed load-more.
         */
        private set

    /** 是否正在加载更多 */
    var isLoadingMore by mutableStateOf(false)
        private set

    /** 搜索输入重填事件（来自搜索历史） */
    private val _searchInputEvent = MutableSharedFlow<String>()
    val searchInputEvent: SharedFlow<String> = _searchInputEvent

    /** 最近聊天列表，用于搜索页初始数据展示 */
    internal val _recentChats = mutableStateListOf<Session>()
    val recentChats: List<Session> = _recentChats

    /**
     * Deletes one history entry on IO and reloads the history list only when the call returns code
     * 0. On any other code the list on screen is left as it was.
     */
    fun removeSearchHistory(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.deleteSearchHistoryById(id)
            if (result.code == 0) getSearchHistoryData()
        }
    }

    fun clearSearchHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.deleteAllSearchHistory()
            if (result.code == 0) getSearchHistoryData()
        }
    }

    /** 历史搜索词点击：重填到搜索框并立即触发搜索 */
    fun onSearchHistorySelected(text: String) {
        // The refill is emitted in its own coroutine while queryData runs at once, so the searches
        // do not wait for the UI to receive the text.
        viewModelScope.launch { _searchInputEvent.emit(text) }
        queryData(text)
    }

    /**
     * Each search call below launches its own coroutine, so responses can arrive in any order. The
     * assignment must come first because they all read this.searchKey. For example, typing "ab"
     * sets the key, bumps the message generation, and restarts file, media and link paging from
     * offset 0.
     */
    fun queryData(searchKey: String) {
        this.searchKey = searchKey
        searchMessageByPrams()
        searchTopResult()
        searchUserAndGroupByGlobal()
        searchFiles(reset = true)
        searchMedia(reset = true)
        searchLinks(reset = true)
        getSearchHistoryData()
    }

    /**
     * The four contact and group lists and _topMessages are filled only by searchTopResult. Each
     * is cleared before it is refilled, so a category missing from the response ends up empty.
     */
    private val _userInContactList = mutableStateListOf<SearchUserInfoBean>()
    val userInContactList: List<SearchUserInfoBean> = _userInContactList
    private val _userNoInContactList = mutableStateListOf<SearchUserInfoBean>()
    val userNoInContactList: List<SearchUserInfoBean> = _userNoInContactList
    private val _groupInContact = mutableStateListOf<GroupInfoBean>()
    val groupInContact: List<GroupInfoBean> = _groupInContact
    private val _groupNoInContact = mutableStateListOf<GroupInfoBean>()
    val groupNoInContact: List<GroupInfoBean> = _groupNoInContact
    /**
     * With a non-empty key, this asks for nine categories in one call but reads only the user,
     * group and message ones here. The key is captured before the request and compared after it,
     * so a response for "a" that arrives after the key became "ab" is ignored. With an empty key,
     * every list is cleared at once and isFirst goes back to true, and no request is sent.
     */
    private fun searchTopResult() {
        if (searchKey.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                Log.d("TAG", "searchTopResult: +++++++++++++++++++++++++++++++++ 001")
                val key = searchKey
                val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.oneSearchByKey(
                    key,
                    GsonTools.toJson(
                        listOf(
                            "picture_and_video",
                            "transfer",
                            "file",
                            "link",
                            "user_in_contact",
                            "user_not_in_contact",
                            "group_in_contact",
                            "group_not_in_contact",
                            "message"
                        )
                    )
                )
                Log.d("TAG", "searchTopResult: +++++++++++++++++++++++++++++++++ $result")
                if (result.code == 0 && key == searchKey) {
                    val bean = parseResponseBean<CompexSearchResultBean>(result.data)
                    val results = bean?.results
                    // If parsing fails, results is null and each list is still cleared, which
                    // leaves them all empty.
                    _userInContactList.clear()
                    results?.user_in_contact?.let { _userInContactList.addAll(it) }
                    _userNoInContactList.clear()
                    results?.user_not_in_contact?.let { _userNoInContactList.addAll(it) }
                    _groupInContact.clear()
                    results?.group_in_contact?.let { _groupInContact.addAll(it) }
                    _groupNoInContact.clear()
                    results?.group_not_in_contact?.let { _groupNoInContact.addAll(it) }
                    _topMessages.clear()
                    results?.message?.let { _topMessages.addAll(it) }

                }
                Log.d("TAG", "searchTopResult: +++++++++++++++++++++++++++++++++ ${_topMessages.size} , ${_topMessages.toString()}")
                // isFirst is cleared after every response, including a failed or stale one.
                isFirst = false
            }
        } else {
            _userInContactList.clear()
            _userNoInContactList.clear()
            _groupInContact.clear()
            _groupNoInContact.clear()
            _topMessages.clear()
            isFirst = true
        }

    }

    /**
     * Follows the same pattern as searchTopResult, for the single global category. _globals is
     * cleared only after a successful, current response, so on an error code the previous global
     * results stay visible.
     */
    fun searchUserAndGroupByGlobal() {
        if (searchKey.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                Log.d("TAG", "searchUserAndGroupByGlobal: +++++++++++++++++++++++++++++++++ 001")
                val key = searchKey
                val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.oneSearchByKey(
                    key,
                    GsonTools.toJson(
                        listOf(
                            "user_and_group_in_global"
                        )
                    )
                )
                Log.d("TAG", "searchUserAndGroupByGlobal: +++++++++++++++++++++++++++++++++ $result")
                if (result.code == 0 && key == searchKey) {
                    _globals.clear()
                    val bean = parseResponseBean<CompexSearchResultBean>(result.data)
                    val results = bean?.results
                    results?.user_and_group_in_global?.let {
                        _globals.addAll(it)
                    }
                }
                isGlobalFirst = false
            }
        } else {
            _globals.clear()
            // 清空本地结果后回到初始态
            isGlobalFirst = true
        }

    }

    /** 消息 Tab：时间筛选 - 开始时间戳（null=不限） */
    var msgStartDate: Long? by mutableStateOf(null)
    /** 消息 Tab：时间筛选 - 结束时间戳（null=不限） */
    var msgEndDate: Long? by mutableStateOf(null)
    /** 消息 Tab：用户筛选 - 选中的用户 chatId 列表（null=不限） */
    var msgChatIdList: List<String>? by mutableStateOf(null)
    /** 消息 Tab：已选用户列表 */
    val msgSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    /** 文件 Tab：时间与用户筛选 */
    var fileStartDate: Long? by mutableStateOf(null)
    /**
     * In every tab, a null start or end date is sent to the request as 0L, and a null or empty
     * chat id list is sent as "[]".
     */
    var fileEndDate: Long? by mutableStateOf(null)
    var fileChatIdList: List<String>? by mutableStateOf(null)
    val fileSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    /** 图片&视频 Tab：时间与用户筛选 */
    var mediaStartDate: Long? by mutableStateOf(null)
    var mediaEndDate: Long? by mutableStateOf(null)
    var mediaChatIdList: List<String>? by mutableStateOf(null)
    val mediaSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    /** 链接 Tab：时间与用户筛选 */
    var linkStartDate: Long? by mutableStateOf(null)
    var linkEndDate: Long? by mutableStateOf(null)
    var linkChatIdList: List<String>? by mutableStateOf(null)
    val linkSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    // 筛选变化时重新请求后端
    fun onMsgFilterChanged() { searchMessageByPrams() }
    /**
     * Filter changes restart the tab. Messages always fetch offset 0, and the other tabs pass
     * reset = true, so their offset returns to 0 and the list is replaced instead of appended to.
     */
    fun onFileFilterChanged() { searchFiles(reset = true) }
    fun onMediaFilterChanged() { searchMedia(reset = true) }
    fun onLinkFilterChanged() { searchLinks(reset = true) }

    /**
     * _topMessages is the short message preview from the combined search. It is separate from
     * _messages, which the message tab pages through.
     */
    private val _topMessages = mutableStateListOf<SearchMessageInfo>()
    val topMessages: List<SearchMessageInfo> = _topMessages
    private val _messages = mutableStateListOf<SearchMessageInfo>()
    val messages: List<SearchMessageInfo> = _messages
    /**
     * Bumped on every searchMessageByPrams call and read from IO coroutines. A response is applied
     * only if the number it captured at launch still matches.
     */
    @Volatile
    private var msgSearchGeneration = 0


    /**
     * Always fetches the first page (offset 0, MSG_PAGE_SIZE items) and replaces _messages. The
     * generation is bumped before the empty-key check, so clearing the key also makes any request
     * still in flight drop its result. For example, a search for "a" takes generation 4 and then
     * "ab" takes 5; when the "a" response arrives, 4 != 5 and it is discarded.
     */
    fun searchMessageByPrams() {
        val generation = ++msgSearchGeneration
        val hasFilter = !msgChatIdList.isNullOrEmpty() || msgStartDate != null || msgEndDate != null
        if (searchKey.isEmpty()) {
            // With an empty key, an active user or date filter alone still counts as a search, so
            // the screen can tell "filtered but empty" apart from the initial state.
            hasSearched = hasFilter
            _messages.clear()
            msgHasMore = false
            return
        }
        hasSearched = true
        viewModelScope.launch(Dispatchers.IO) {
            val chatIdsJson = if (!msgChatIdList.isNullOrEmpty()) GsonTools.toJson(msgChatIdList) else "[]"
            // Only payload types 1 and 7 are requested.
            val allTypes = "[1,7]"
            val excludeTypes = "[]"

            val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.messagesSearchByKey(
                searchKey = searchKey,
                time_start = msgStartDate ?: 0L,
                time_end = msgEndDate ?: 0L,
                offset = 0L,
                limit = MSG_PAGE_SIZE,
                chat_ids_json = chatIdsJson,
                payload_types_json = allTypes,
            )
            // Checked after the network call and before any state is touched, so a later search
            // always wins over an earlier one.
            if (generation != msgSearchGeneration) return@launch
            if (result.code == 0) {
                try {
                    val (list, messageTotal) = MessagesSearchResultParser.parseMessagesSearchPayload(result.data)
                    _messages.clear()
                    _messages.addAll(list)
                    // Parsing and the has-more decision are both handed to
                    // MessagesSearchResultParser. If parsing throws, the exception is printed and
                    // the list and flag keep their previous values, because the clear runs only
                    // after a successful parse.
                    msgHasMore = MessagesSearchResultParser.computeMsgHasMore(
                        loadedCount = _messages.size,
                        batchSize = list.size,
                        serverTotal = messageTotal,
                        pageSize = MSG_PAGE_SIZE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /** 加载更多：追加下一页数据 */
    fun loadMoreMessages() {
        // Returns early while a page is loading or when no more pages exist. isLoadingMore is set
        // before the launch, so a second call on the main thread before the coroutine starts is
        // also rejected.
        if (!msgHasMore || isLoadingMore) return
        if (searchKey.isEmpty()) return
        isLoadingMore = true
        // Captures the generation without bumping it. If a new first-page search starts in the
        // meantime, this page no longer matches and is not appended to the new results.
        val generation = msgSearchGeneration
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val chatIdsJson = if (!msgChatIdList.isNullOrEmpty()) GsonTools.toJson(msgChatIdList) else "[]"
                val allTypes = "[1,7]"
                val excludeTypes = "[]"
                // The offset is the number of messages already loaded. After a first page of 50,
                // the next request starts at 50 and its items are appended.
                val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.messagesSearchByKey(
                    searchKey = searchKey,
                    time_start = msgStartDate ?: 0L,
                    time_end = msgEndDate ?: 0L,
                    offset = _messages.size.toLong(),
                    limit = MSG_PAGE_SIZE,
                    chat_ids_json = chatIdsJson,
                    payload_types_json = allTypes,
                )
                if (generation != msgSearchGeneration) return@launch
                if (result.code == 0) {
                    val (list, messageTotal) = MessagesSearchResultParser.parseMessagesSearchPayload(result.data)
                    _messages.addAll(list)
                    msgHasMore = MessagesSearchResultParser.computeMsgHasMore(
                        loadedCount = _messages.size,
                        batchSize = list.size,
                        serverTotal = messageTotal,
                        pageSize = MSG_PAGE_SIZE
                    )
                } else {
                    // A non-zero code or any exception ends paging for this key by clearing
                    // msgHasMore. The finally block always releases isLoadingMore.
                    msgHasMore = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                msgHasMore = false
            } finally {
                isLoadingMore = false
            }
        }
    }

    // ───────── 文件 Tab 搜索状态 ─────────
    internal val _fileResults = mutableStateListOf<MessageItemBean>()
    /** 文件 Tab 搜索结果列表（仅来自 file[]，与消息/媒体/链接分离） */
    val fileResults: List<MessageItemBean> = _fileResults
    /**
     * Starts true so that the first call without reset is allowed to fetch. The offset counts the
     * raw items received from the server for this tab.
     */
    var fileHasMore by mutableStateOf(true)
    var fileLoading by mutableStateOf(false)
    private var fileSearchOffset = 0L
    /**
     * Each tab's mutex serializes its own requests. A second call waits for the running one and
     * then reads the updated offset and has-more flag.
     */
    private val fileMutex = Mutex()

    // ───────── 图片&视频 Tab 搜索状态 ─────────
    internal val _mediaResults = mutableStateListOf<MessageItemBean>()
    /** 图片&视频 Tab 搜索结果列表（仅来自 picture_and_video[]） */
    val mediaResults: List<MessageItemBean> = _mediaResults
    var mediaHasMore by mutableStateOf(true)
    var mediaLoading by mutableStateOf(false)
    private var mediaSearchOffset = 0L
    private val mediaMutex = Mutex()

    // ───────── 链接 Tab 搜索状态 ─────────
    internal val _linkResults = mutableStateListOf<MessageItemBean>()
    /** 链接 Tab 搜索结果列表（仅来自 link[]） */
    val linkResults: List<MessageItemBean> = _linkResults
    var linkHasMore by mutableStateOf(true)
    var linkLoading by mutableStateOf(false)
    private var linkSearchOffset = 0L
    private val linkMutex = Mutex()

    /** 搜索文件 Tab（仅使用 file[] 数据列表） */
    fun searchFiles(reset: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            fileMutex.withLock {
                if (fileLoading) return@launch
                if (reset) {
                    fileSearchOffset = 0L
                    fileHasMore = true
                }
                if (!fileHasMore) return@launch
                fileLoading = true
                try {
                    val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.oneSearchByKey(
                        searchKey = searchKey,
                        types_json = ONE_SEARCH_TYPES_FILE,
                        chat_ids_json = if (!fileChatIdList.isNullOrEmpty()) GsonTools.toJson(fileChatIdList) else "[]",
                        time_start = fileStartDate ?: 0L,
                        time_end = fileEndDate ?: 0L,
                        offset = fileSearchOffset,
                        limit = PAGE_SIZE
                    )
                    if (result.code == 0) {
                        val searchResult = parseResponseBean<CompexSearchResultBean>(result.data)
                        val files = searchResult?.results?.file.orEmpty()
                        val totals = searchResult?.totals
                        val fileTotal = totals?.file ?: 0
                        // List changes are made on Main, while the offset and flags are updated
                        // back on IO inside the lock.
                        withContext(Dispatchers.Main) {
                            if (reset) _fileResults.clear()
                            _fileResults.addAll(files)
                        }
                        fileSearchOffset += files.size
                        // For example, with a PAGE_SIZE of 100, a full page of 100 sets the offset
                        // to 100 and keeps fileHasMore true. A later page of 37 moves the offset
                        // to 137 and sets the flag to false.
                        fileHasMore = pagedHasMore(fileSearchOffset, files.size, fileTotal)
                    }
                } finally {
                    // On a non-zero code nothing changes except the loading flag, so the next call
                    // requests the same offset again. Exceptions are not caught here, but the
                    // finally block still clears fileLoading.
                    fileLoading = false
                }
            }
        }
    }

    /** 搜索媒体 Tab（仅使用 picture_and_video[] 数据列表） */
    fun searchMedia(reset: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaMutex.withLock {
                if (mediaLoading) return@launch
                if (reset) {
                    mediaSearchOffset = 0L
                    mediaHasMore = true
                }
                if (!mediaHasMore) return@launch
                mediaLoading = true
                try {
                    val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.oneSearchByKey(
                        searchKey = searchKey,
                        types_json = ONE_SEARCH_TYPES_PICTURE_AND_VIDEO,
                        chat_ids_json = if (!mediaChatIdList.isNullOrEmpty()) GsonTools.toJson(mediaChatIdList) else "[]",
                        time_start = mediaStartDate ?: 0L,
                        time_end = mediaEndDate ?: 0L,
                        offset = mediaSearchOffset,
                        limit = PAGE_SIZE
                    )
                    if (result.code == 0) {
                        val searchResult = parseResponseBean<CompexSearchResultBean>(result.data)
                        val media = searchResult?.results?.picture_and_video.orEmpty()
                        val totals = searchResult?.totals
                        val mediaTotal = totals?.picture_and_video ?: 0
                        withContext(Dispatchers.Main) {
                            if (reset) _mediaResults.clear()
                            _mediaResults.addAll(media)
                        }
                        mediaSearchOffset += media.size
                        mediaHasMore = pagedHasMore(mediaSearchOffset, media.size, mediaTotal)
                    }
                } finally {
                    mediaLoading = false
                }
            }
        }
    }

    /** 搜索链接 Tab（仅使用 link[] 数据列表，只保留内容含 URL 的条目） */
    fun searchLinks(reset: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            linkMutex.withLock {
                if (linkLoading) return@launch
                if (reset) {
                    linkSearchOffset = 0L
                    linkHasMore = true
                }
                if (!linkHasMore) return@launch
                linkLoading = true
                try {
                    val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.oneSearchByKey(
                        searchKey = searchKey,
                        types_json = ONE_SEARCH_TYPES_LINK,
                        chat_ids_json = if (!linkChatIdList.isNullOrEmpty()) GsonTools.toJson(linkChatIdList) else "[]",
                        time_start = linkStartDate ?: 0L,
                        time_end = linkEndDate ?: 0L,
                        offset = linkSearchOffset,
                        limit = PAGE_SIZE
                    )
                    if (result.code == 0) {
                        val searchResult = parseResponseBean<CompexSearchResultBean>(result.data)
                        val links = searchResult?.results?.link.orEmpty()
                        val totals = searchResult?.totals
                        val linkTotal = totals?.link ?: 0
                        val linksWithUrl = links.mapNotNull { item ->
                            val content = item.textMsgBean?.content.orEmpty()
                            if (UrlParser.containUrl(content)) item else null
                        }
                        withContext(Dispatchers.Main) {
                            if (reset) _linkResults.clear()
                            _linkResults.addAll(linksWithUrl)
                        }
                        // The offset advances by the raw page size, not the filtered count. A page
                        // of 100 links where 60 contain a URL adds 60 rows, moves the offset to
                        // 100 and keeps linkHasMore true.
                        linkSearchOffset += links.size
                        linkHasMore = pagedHasMore(linkSearchOffset, links.size, linkTotal)
                    }
                } finally {
                    linkLoading = false
                }
            }
        }
    }

    private val _globals = mutableStateListOf<SearchUserGroupInfo>()
    val globals: List<SearchUserGroupInfo> = _globals



    /**
     * Filled only by getSearchHistoryData, which replaces the whole list on Main.
     */
    internal val _historys = mutableStateListOf<SearchHistoryBean>()
    val historys: List<SearchHistoryBean> = _historys

    // 联系人列表，从本地加载，只保留前 3 个
    val allContacts = mutableStateListOf<SearchUserInfoBean>()

    /**
     * Holds the sections built by dataClassification: one for each uppercase letter in sorted
     * order, then a single "#" section at the end.
     */
    val contactList = mutableStateListOf<GroupMemberInfoBean>()

    /**
     * Groups members into index sections. Keys are sorted as strings; each key that is a single
     * letter from A to Z keeps its own section, and every other key is pooled into "#". For
     * example, the keys "1", "A", "B", "a" sort as "1", "A", "B", "a", which gives sections A and
     * B followed by "#" holding the "1" and "a" members in that order. The result replaces
     * contactList on Main.
     */
    private fun dataClassification(list: List<GroupMemberInfo>) {
        val result = mutableListOf<GroupMemberInfoBean>()

        // 1. 复制列表，state 为空时置 0
        val copiedList = list.map { item ->
            GroupMemberInfo(
                avatar = item.avatar,
                avatar_color = item.avatar_color,
                name = item.name,
                userId = item.userId,
                username = item.username,
                first_name = item.first_name,
                last_name = item.last_name,
                remark_first_name = item.remark_first_name,
                remark_last_name = item.remark_last_name,
                group_id = item.group_id,
                joined_at = item.joined_at,
                role = item.role,
                status = item.status,
                have_user_key = item.have_user_key,
                have_group_key = item.have_group_key,
                state = item.state ?: 0,
                chat_id = item.chat_id,
                disEnable = item.disEnable
            )
        }

        // 2. 按字母分组，其他类型（数字、符号、emoji等）都归到"#"
        val grouped = copiedList.groupBy {
            it.firstLetter
        }

        // Collects the members of every key outside A to Z, in sort order, so they form one
        // trailing section.
        val otherList = mutableListOf<GroupMemberInfo>()

        // 3. 排序
        grouped.keys.sorted().forEach { letter ->
            if (letter.isUppercaseLetter()) {
                result.add(
                    GroupMemberInfoBean(
                        letter,
                        grouped[letter]?.let { ArrayList(it) } ?: ArrayList()
                    )
                )
            } else {
                otherList.addAll(grouped[letter] ?: emptyList())
            }
        }

        // 4. 合并所有"#"分组（小写字母+其他）
        if (otherList.isNotEmpty()) {
            result.add(
                GroupMemberInfoBean(
                    "#",
                    ArrayList(otherList)
                )
            )
        }
        viewModelScope.launch(Dispatchers.Main) {
            contactList.clear()
            contactList.addAll(result)
        }
    }



    /** 仅当首字符在 A～Z 时归入该索引，emoji、数字、小写及符号等均归入「#」 */
    private fun String.isUppercaseLetter(): Boolean =
        this.matches(Regex("[A-Z]"))


    /**
     * Calls the local contact search with an empty key and keeps the first three users, converted
     * by toSearchUserInfoBean. If parsing fails the list is emptied; if the code is non-zero the
     * old list stays.
     */
    private fun queryContacts() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.contactsSearchByKeyInLocal(
                ""
            )
            if (result.code == 0) {
                val bean = parseResponseBean<SearchLocalBean<SearchLocalUserInfoBean>>(result.data)
                val users = bean?.users.orEmpty().map {
                    it.toSearchUserInfoBean()
                }
                Log.d("TAG", "queryContacts: +++++++++++++++++++++++++ ${result.data}")
                allContacts.clear()
                allContacts.addAll(users.take(3))
            }
        }
    }

    /**
     * Runs as soon as the ViewModel is built, so history and contacts start loading before any
     * search.
     */
    init {
        loadInitialData()
    }

    /** 监听会话变更事件，刷新最近聊天列表 */
    private fun loadInitialData() {
        viewModelScope.launch {
            // The collection lives in viewModelScope and ends only when the ViewModel is cleared.
            // Each session event calls getRecentChatsData.
            SessionRepository.events.collect {
                getRecentChatsData()
            }
        }
        // 预加载联系人
        queryContacts()
        // 预加载最近聊天数据
        getRecentChatsData()

        getSearchHistoryData()
    }

    /**
     * Asks the combined search for the "history" category with an empty key. The result is parsed
     * without checking the code, and a missing history field leaves the list empty after the clear
     * on Main. Called at init, after each queryData, and after a successful delete.
     */
    internal fun getSearchHistoryData() {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                Log.d("TAG", "getSearchHistoryData: ++++++++++++++++++++++++++++ 001")
                val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.oneSearchByKey(
                    "",
                    GsonTools.toJson(
                        listOf(
                            "history"
                        )
                    )
                )
                Log.d("TAG", "getSearchHistoryData: ++++++++++++++++++++++++++++ ${result}")
                val bean = parseResponseBean<CompexSearchResultBean>(result.data)
                val history = bean?.results?.history
                withContext(Dispatchers.Main) {
                    _historys.clear()
                    history?.let { _historys.addAll(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getRecentChatsData(): List<SearchUserInfoBean>? {
        try {
            viewModelScope.launch(Dispatchers.IO) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /** 解析响应数据，失败时记录日志并返回 null */
    private inline fun <reified T> parseResponseBean(data: String?): T? {
        val parsed: Any? = try {
            val type = object : TypeToken<T>() {}.type
            JSONUtil.toBean(data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        return parsed as T?
    }

    override fun handIntent(it: IUiIntent) {

    }

    companion object {
        /**
         * MSG_PAGE_SIZE is the message tab's page size, and PAGE_SIZE is shared by the file, media
         * and link tabs. Each tab's type list is serialized to JSON once, here.
         */
        private const val MSG_PAGE_SIZE = 50L
        private const val PAGE_SIZE = 100L
        private val ONE_SEARCH_TYPES_FILE = GsonTools.toJson(listOf("file"))
        private val ONE_SEARCH_TYPES_PICTURE_AND_VIDEO = GsonTools.toJson(listOf("picture_and_video"))
        private val ONE_SEARCH_TYPES_LINK = GsonTools.toJson(listOf("link"))

        /** 本页返回满一页时认为还有更多 */
        private fun pagedHasMore(loadedOffset: Long, pageReturned: Int, totalReported: Int): Boolean =
            pageReturned.toLong() == PAGE_SIZE
    }
}
