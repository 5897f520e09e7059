/*
 * Backs an in-chat search screen with four tabs: messages, files, media and links. `initChatId`
 * fixes the chat once, derives `isGroup` and loads the sender candidates for the From filter.
 * `queryData` sends the shared `searchKey` to all four searches, and the per-tab filter callbacks
 * rerun a single tab. Files, media and links each keep a mutex, a loading flag, a server offset
 * and a hasMore flag, query on IO and publish results on Main. The message tab uses a generation
 * counter so that only the newest query's response lands, and `loadMoreMessages` appends pages
 * from the current list size.
 */
package com.im.halochat.ui.compose.search.viewmodel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.base.NoState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.InChatSearchResultBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.search.MessagesSearchResultParser
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * All screen state lives in Compose snapshot fields, not in the base class UI state, and
 * `handIntent` does nothing, so the screen drives this class through its public methods.
 */
class InChatSearchViewModel : BaseViewModelV2<IUiIntent, NoState>() {

    override fun initUIState(): NoState =
        NoState(true)

    // ── 基礎狀態 ────────────────────────────────────────────────────
    var chatId by mutableStateOf("")
        private set
    /**
     * Derived on every read, so it is GLOBAL until `initChatId` has accepted an id. After that it
     * is GROUP_MEMBERS or DIRECT_CHAT, depending on the `isGroup` value set in the same call.
     */
    val fromFilterMode: FromFilterMode
        get() = when {
            chatId.isEmpty() -> FromFilterMode.GLOBAL
            isGroup -> FromFilterMode.GROUP_MEMBERS
            else -> FromFilterMode.DIRECT_CHAT
        }
    var isGroup by mutableStateOf(false)
        private set
    // ── 訊息 Tab 狀態 ────────────────────────────────────────────────
    var msgHasMore by mutableStateOf(false); private set
    /**
     * Guards `loadMoreMessages` against overlapping pages. It is set before the coroutine starts
     * and cleared in that coroutine's finally block.
     */
    var isLoadingMore by mutableStateOf(false); private set
    /**
     * The keyword that every tab search reads when its coroutine runs. `queryData` writes it
     * before starting any query.
     */
    var searchKey by mutableStateOf("")
    /**
     * True once a message query has actually started. `queryData` resets it only when both the
     * keyword and the message filters are empty.
     */
    var hasSearched by mutableStateOf(false)


    /** 下次建 Tab 時使用的預設分頁（-1 表示用預設） */
    var persistedSearchTabIndex by mutableStateOf(-1)

    /**
     * 輸入框內容變化（含清空）。
     */
    private val _searchInputEvent = MutableSharedFlow<String>()
    val searchInputEvent: SharedFlow<String> = _searchInputEvent

    /**
     * A null date means no bound. Each search sends a null date as 0L, and a non-null message date
     * also counts as an active filter in `msgHasActiveMessageFilters`.
     */
    var msgStartDate by mutableStateOf<Long?>(null)
    var msgEndDate by mutableStateOf<Long?>(null)
    // 訊息 Tab From 篩選：空 = 不限制發送者；非空 = 僅包含勾選的成員。
    var msgFromUserIds by mutableStateOf<List<String>?>(null)
    // 使用 Compose 可觀察列表，確保任何新增/移除都會觸發 UI 重繪。
    val msgSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    /**
     * Number of server items already consumed per tab, used as the next request offset. A reset
     * sets it back to 0. For links it counts items before the URL filter is applied.
     */
    private var fileSearchOffset = 0L
    private var mediaSearchOffset = 0L
    private var linkSearchOffset = 0L

    // ── 檔案 Tab 狀態 ────────────────────────────────────────────────
    var fileStartDate by mutableStateOf<Long?>(null)
    var fileEndDate by mutableStateOf<Long?>(null)
    // 空 = 不限制發送者；非空 = 僅包含勾選的成員。
    var fileFromUserIds by mutableStateOf<List<String>?>(null)
    val fileSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    // ── 媒體 Tab 狀態 ────────────────────────────────────────────────
    var mediaStartDate by mutableStateOf<Long?>(null)
    var mediaEndDate by mutableStateOf<Long?>(null)
    // 空 = 不限制發送者；非空 = 僅包含勾選的成員。
    var mediaFromUserIds by mutableStateOf<List<String>?>(null)
    val mediaSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    // ── 連結 Tab 狀態 ────────────────────────────────────────────────
    var linkStartDate by mutableStateOf<Long?>(null)
    var linkEndDate by mutableStateOf<Long?>(null)
    // 空 = 不限制發送者；非空 = 僅包含勾選的成員。
    var linkFromUserIds by mutableStateOf<List<String>?>(null)
    val linkSelectedUsers = mutableStateListOf<SearchUserInfoBean>()

    // ── 各 Tab 搜尋結果 ──────────────────────────────────────────────
    private val _messages = mutableStateListOf<SearchMessageInfo>()
    /**
     * Read-only view of the same snapshot list that `searchMessages` replaces and
     * `loadMoreMessages` extends.
     */
    val messages: List<SearchMessageInfo> = _messages

    /**
     * Internal visibility lets other code in the module change the list. The search methods clear
     * it only on reset and otherwise append, always inside a Main context.
     */
    internal val _fileResults = mutableStateListOf<MessageItemBean>()
    val fileResults: List<MessageItemBean> = _fileResults
    /**
     * Starts true so that the first non-reset call to `searchFiles` still issues a request. The
     * media and link pairs below follow the same rule.
     */
    var fileHasMore by mutableStateOf(true)
    var fileLoading by mutableStateOf(false)


    internal val _mediaResults = mutableStateListOf<MessageItemBean>()
    val mediaResults: List<MessageItemBean> = _mediaResults
    var mediaHasMore by mutableStateOf(true)
    var mediaLoading by mutableStateOf(false)


    internal val _linkResults = mutableStateListOf<MessageItemBean>()
    val linkResults: List<MessageItemBean> = _linkResults
    var linkHasMore by mutableStateOf(true)
    var linkLoading by mutableStateOf(false)


    // ── 資料提供者 ───────────────────────────────────────────────────
    val fromCandidates = mutableStateListOf<GroupMemberInfo>()

    // ── 初始化 ───────────────────────────────────────────────────────

    fun initChatId(id: String) {
        // Only the first non-empty id is accepted, and later calls are ignored. This keeps
        // `fromCandidates`, which is only ever appended to, from being filled twice.
        if (chatId.isEmpty() && id.isNotEmpty()) {
            chatId = id
            isGroup = SessionUtils.isGroup(id)
            loadFromCandidates()
        }
    }

    /**
     * Builds the sender list for the From filter. A direct chat yields the current user and the
     * peer; a group yields fetched members, enriched with user info and filtered by state and
     * role.
     */
    private fun loadFromCandidates() {
        // The user id and manager are resolved on the calling thread, before switching to IO.
        val uid = HaloUtils.getUserId()
        val manager = AccountHelper.getInstance(uid).connectionsManager
        viewModelScope.launch(Dispatchers.IO) {
            val result = mutableListOf<GroupMemberInfo>()
            // In the direct-chat branch, the current user's entry falls back to the `HaloUtils`
            // profile values when `UserUtils` returns null, and the name falls back to the
            // localized a_you string.
            if (!isGroup) {
                val myId = HaloUtils.getUserId()
                val myInfo = UserUtils.getUserInfo(myId)
                result.add(
                    GroupMemberInfo(
                        avatar = myInfo?.avatar ?: HaloUtils.getAvatar(),
                        avatar_color = myInfo?.avatar_color ?: HaloUtils.getAvatarColor(),
                        name = UserUtils.getDisPlayName(myInfo, true).ifEmpty { LanguageUtils.getUiStringCommon(R.string.a_you) },
                        userId = myId,
                        username = myInfo?.username ?: HaloUtils.getShortName(),
                        first_name = myInfo?.first_name,
                        last_name = myInfo?.last_name,
                        remark_first_name = myInfo?.remark_first_name,
                        remark_last_name = myInfo?.remark_last_name,
                        state = myInfo?.state ?: 0
                    )
                )
                val peerId = SessionUtils.getSingleUerId(chatId)
                // The peer is added only when an id can be derived from `chatId` and it differs
                // from the current user, so this branch yields one or two entries.
                if (!peerId.isNullOrEmpty() && peerId != myId) {
                    val peerInfo = UserUtils.getUserInfo(peerId)
                    result.add(
                        GroupMemberInfo(
                            avatar = peerInfo?.avatar ?: "",
                            avatar_color = peerInfo?.avatar_color ?: "",
                            name = UserUtils.getDisPlayName(peerInfo).ifEmpty { peerInfo?.name ?: "" },
                            userId = peerId,
                            username = peerInfo?.username ?: "",
                            first_name = peerInfo?.first_name,
                            last_name = peerInfo?.last_name,
                            remark_first_name = peerInfo?.remark_first_name,
                            remark_last_name = peerInfo?.remark_last_name,
                            state = peerInfo?.state ?: 0
                        )
                    )
                }
            } else {
                // If the member fetch returns a non-zero code or no members, nothing is added and
                // the candidate list stays empty.
                val membersResult = manager.fetchGroupMembers(chatId, false)
                val members = membersResult.data
                if (membersResult.code == 0 && !members.isNullOrEmpty()) {
                    // A null user_id becomes "", so the id list stays the same length as
                    // `members`.
                    val ids = members.map { it.user_id ?: "" }
                    val userInfoResult = manager.resolveUsersInfo(ids, false)
                    // Enrichment is best effort. When user info cannot be resolved, members keep
                    // the fields from the fetch. When it can, fields are overwritten in place and
                    // missing values become "" or 0.
                    if (userInfoResult.code == 0) {
                        val infoMap = userInfoResult.data?.associateBy { it.user_id } ?: emptyMap()
                        for (member in members) {
                            val info = infoMap[member.user_id]
                            if (info != null) {
                                member.avatar = info.avatar ?: ""
                                member.avatar_color = info.avatar_color ?: ""
                                member.name = info.name ?: ""
                                member.first_name = info.first_name ?: ""
                                member.last_name = info.last_name ?: ""
                                member.username = info.username ?: ""
                                member.remark_first_name = info.remark_first_name ?: ""
                                member.remark_last_name = info.remark_last_name ?: ""
                                member.state = info.state ?: 0
                            }
                        }
                    }
                    // Members with state 2 are always skipped. When `showGroupMember` returns
                    // false, only roles 1 and 2 are kept; for example, members with roles 1, 2 and
                    // 3 produce two entries.
                    val isOpen = GroupUtils.showGroupMember(chatId)
                    for (member in members) {
                        if (member.state != null && member.state == 2) continue
                        if (!isOpen && member.role != 1 && member.role != 2) continue
                        result.add(
                            GroupMemberInfo(
                                avatar = member.avatar ?: "",
                                avatar_color = member.avatar_color ?: "",
                                name = UserUtils.getDisPlayName(member).ifEmpty { member.name ?: "" },
                                userId = member.user_id ?: "",
                                username = member.username ?: "",
                                first_name = member.first_name,
                                last_name = member.last_name,
                                remark_first_name = member.remark_first_name,
                                remark_last_name = member.remark_last_name,
                                state = member.state ?: 0
                            )
                        )
                    }
                }
            }
            // The list is appended on Main because the UI observes this snapshot list.
            withContext(Dispatchers.Main) { fromCandidates.addAll(result) }
        }
    }

    // ── 搜尋 ─────────────────────────────────────────────────────────

    /**
     * 輸入框文字變更後的統一入口。
     * 無文字且無篩選時清空訊息結果；訊息 Tab 若已有篩選則仍查詢。
     */
    fun queryData(keyword: String) {
        searchKey = keyword
        // With an empty keyword and no message filter, results clear synchronously without a
        // request. Otherwise `searchMessages` runs, and it also bumps the generation counter. The
        // other three tabs are reset and requeried in both cases, even for an empty keyword.
        if (keyword.isEmpty() && !msgHasActiveMessageFilters()) {
            hasSearched = false
            _messages.clear()
        } else {
            searchMessages()
        }
        // 檔案 / 媒體 / 連結 Tab：以關鍵字（及後續 From / 日期變動）重新查詢。
        searchFiles(reset = true)
        searchMedia(reset = true)
        searchLinks(reset = true)
    }

    /**
     * Screens call these after changing a tab's date or sender fields. The message tab restarts at
     * offset 0, and the other tabs restart with reset = true.
     */
    fun onMsgFilterChanged() {
        searchMessages()
    }

    fun onFileFilterChanged() {
        searchFiles(reset = true)
    }

    fun onMediaFilterChanged() {
        searchMedia(reset = true)
    }

    fun onLinkFilterChanged() {
        searchLinks(reset = true)
    }

    /**
     * Serializes file searches, so a reset requested while a page is loading runs after that page
     * finishes instead of interleaving offsets.
     */
    private val fileMutex = Mutex()
    /**
     * With reset it starts from offset 0. Without reset it continues from `fileSearchOffset`,
     * returning early once `fileHasMore` is false.
     */
    fun searchFiles(reset: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            fileMutex.withLock {
                if (fileLoading) return@withLock

                // The reset happens before the hasMore check, so a reset always queries even after
                // an earlier search reached the end.
                if (reset) {
                    fileSearchOffset = 0
                    fileHasMore = true
                }

                if (!fileHasMore) {
                    return@withLock
                }

                fileLoading = true
                try {
                    // A null or empty sender list is sent as "[]", which means no sender
                    // restriction. Null dates are sent as 0L.
                    val fromStr = if (fileFromUserIds.isNullOrEmpty()) "[]" else GsonTools.toJson(fileFromUserIds)

                    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                        .searchInChatByKey(
                            searchKey = searchKey,
                            chat_id = chatId,
                            search_type = SEARCH_TYPE_FILE,
                            time_start = fileStartDate ?: 0L,
                            time_end = fileEndDate ?: 0L,
                            offset = fileSearchOffset,
                            limit = PAGE_SIZE,
                            from_user_ids_json = fromStr
                        )

                    // A non-zero code leaves the results, offset and hasMore unchanged.
                    if (result.code == 0) {
                        // A parse failure is logged and treated as an empty page. The offset then
                        // stays put and `fileHasMore` becomes false, because 0 is not PAGE_SIZE.
                        val bean: InChatSearchResultBean? = try {
                            val type = object : TypeToken<InChatSearchResultBean>() {}.type
                            JSONUtil.toBean(result.data, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->${e.message}");null
                        }

                        val page = bean?.items ?: emptyList()
                        val serverTotalCount = bean?.total ?: 0

                        // 切回主線程操作 UI State
                        withContext(Dispatchers.Main) {
                            // Clearing happens only once the new page has arrived, so the old
                            // results stay visible during the request.
                            if (reset) _fileResults.clear()
                            _fileResults.addAll(page)
                        }

                        // Example: a reset search that returns 30 items sets the offset to 30, and
                        // `pagedHasMore` gives false because 30 differs from PAGE_SIZE.
                        fileSearchOffset += page.size

                        fileHasMore = pagedHasMore(
                            loadedOffset = fileSearchOffset,
                            pageReturned = page.size,
                            totalReported = serverTotalCount
                        )
                    }
                } finally {
                    // The loading flag is cleared whether the request finishes or throws.
                    fileLoading = false
                }
            }
        }
    }


    private val mediaMutex = Mutex()
    /**
     * Mirrors `searchFiles` with the picture_and_video search type and its own mutex, offset,
     * flags and list.
     */
    fun searchMedia(reset: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaMutex.withLock {
                if (mediaLoading) return@withLock

                if (reset) {
                    mediaSearchOffset = 0
                    mediaHasMore = true
                }

                if (!mediaHasMore) {
                    return@withLock
                }

                mediaLoading = true
                try {
                    val fromStr = if (mediaFromUserIds.isNullOrEmpty()) "[]" else GsonTools.toJson(mediaFromUserIds)

                    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                        .searchInChatByKey(
                            searchKey = searchKey,
                            chat_id = chatId,
                            search_type = SEARCH_TYPE_PICTURE_AND_VIDEO,
                            time_start = mediaStartDate ?: 0L,
                            time_end = mediaEndDate ?: 0L,
                            offset = mediaSearchOffset,
                            limit = PAGE_SIZE,
                            from_user_ids_json = fromStr
                        )

                    if (result.code == 0) {
                        val bean: InChatSearchResultBean? = try {
                            val type = object : TypeToken<InChatSearchResultBean>() {}.type
                            JSONUtil.toBean(result.data, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->${e.message}");null
                        }

                        val page = bean?.items ?: emptyList()
                        val serverTotalCount = bean?.total ?: 0

                        // 切回主線程操作 UI State
                        withContext(Dispatchers.Main) {
                            if (reset) _mediaResults.clear()
                            _mediaResults.addAll(page)
                        }

                        mediaSearchOffset += page.size

                        mediaHasMore = pagedHasMore(
                            loadedOffset = mediaSearchOffset,
                            pageReturned = page.size,
                            totalReported = serverTotalCount
                        )
                    }
                } finally {
                    mediaLoading = false
                }
            }
        }
    }


    private val linkMutex = Mutex()
    /**
     * Mirrors `searchFiles` with the link search type, but keeps only items whose text contains a
     * URL.
     */
    fun searchLinks(reset: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            linkMutex.withLock {
                if (linkLoading) return@withLock

                if (reset) {
                    linkSearchOffset = 0
                    linkHasMore = true
                }

                if (!linkHasMore) {
                    return@withLock
                }

                linkLoading = true
                try {
                    val fromStr = if (linkFromUserIds.isNullOrEmpty()) "[]" else GsonTools.toJson(linkFromUserIds)

                    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                        .searchInChatByKey(
                            searchKey = searchKey,
                            chat_id = chatId,
                            search_type = SEARCH_TYPE_LINK,
                            time_start = linkStartDate ?: 0L,
                            time_end = linkEndDate ?: 0L,
                            offset = linkSearchOffset,
                            limit = PAGE_SIZE,
                            from_user_ids_json = fromStr
                        )

                    if (result.code == 0) {
                        val bean: InChatSearchResultBean? = try {
                            val type = object : TypeToken<InChatSearchResultBean>() {}.type
                            JSONUtil.toBean(result.data, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->${e.message}");null
                        }

                        val allPage = bean?.items ?: emptyList()
                        val serverTotalCount = bean?.total ?: 0
                        // Items without a text body are checked as "" and are dropped when
                        // `UrlParser.containUrl` finds no URL in that.
                        val page = allPage.filter { UrlParser.containUrl(it.textMsgBean?.content ?: "") }

                        // 切回主線程操作 UI State
                        withContext(Dispatchers.Main) {
                            if (reset) _linkResults.clear()
                            _linkResults.addAll(page)
                        }

                        // Advances by the unfiltered count so the next request starts after every
                        // item the server returned. Example: 100 items, of which 40 contain links,
                        // grow `_linkResults` by 40 and the offset by 100.
                        linkSearchOffset += allPage.size

                        // hasMore is judged on the unfiltered page, so a page with few links does
                        // not stop paging.
                        linkHasMore = pagedHasMore(
                            loadedOffset = linkSearchOffset,
                            pageReturned = allPage.size,
                            totalReported = serverTotalCount
                        )
                    }
                } finally {
                    linkLoading = false
                }
            }
        }
    }

    // ── 訊息 Tab 查詢 ────────────────────────────────────────────────

    @Volatile
    private var msgSearchGeneration = 0

    /**
     * Each call increments the generation and records it. A response whose recorded generation no
     * longer matches is discarded, so only the latest query writes `_messages`.
     */
    fun searchMessages() {
        val generation = ++msgSearchGeneration
        // When there is nothing to search, results clear immediately without a request. The
        // generation was still bumped, so any request already in flight is ignored when it
        // returns.
        if (searchKey.isEmpty() && !msgHasActiveMessageFilters()) {
            _messages.clear()
            msgHasMore = false
            return
        }
        hasSearched = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The sender list is read once and then serialized; null or empty becomes "[]".
                val fromList = msgFromUserIds
                val fromIdsJson = if (fromList.isNullOrEmpty()) "[]" else GsonTools.toJson(fromList)
                val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                // Always requests the first MSG_PAGE_SIZE items at offset 0. The search is
                // restricted to this chat, sent as a one-element JSON array.
                val result = manager.messagesSearchByKey(
                    searchKey = searchKey,
                    time_start = msgStartDate ?: 0L,
                    time_end = msgEndDate ?: 0L,
                    offset = 0L,
                    limit = MSG_PAGE_SIZE,
                    chat_ids_json = GsonTools.toJson(listOf(chatId)),
                    payload_types_json = "[1,7]",
                    from_user_ids_json = fromIdsJson
                )
                // Checked after the network call, because a newer search or filter change may have
                // started meanwhile.
                if (generation != msgSearchGeneration) return@launch
                if (result.code == 0) {
                    val parsed = MessagesSearchResultParser.parseMessagesSearchPayload(result.data)
                    val fetchedBatch = parsed.first
                    val serverCount = parsed.second
                    // Replaces rather than appends. On a non-zero code the previous results and
                    // `msgHasMore` stay.
                    _messages.clear()
                    _messages.addAll(fetchedBatch)
                    // The parser derives hasMore from the accumulated size, the batch size, the
                    // server count and the page size.
                    msgHasMore =
                        MessagesSearchResultParser.computeMsgHasMore(_messages.size, fetchedBatch.size, serverCount, MSG_PAGE_SIZE)
                }
            } catch (e: Exception) {
                // Errors are only logged, and `_messages` and `msgHasMore` keep their previous
                // values.
                Log.e("InChatSearchVM", "searchMessages error", e)
            }
        }
    }

    /** 滿足任一條件即可執行訊息 tab 查詢（與 file/media/link 僅靠 [queryData] 的行為對齊）。 */
    private fun msgHasActiveMessageFilters(): Boolean =
        msgFromUserIds?.isNotEmpty() == true || msgStartDate != null || msgEndDate != null

    fun loadMoreMessages() {
        Log.e("loadMoreMessages-----", "loadMoreMessages------" + !msgHasMore + "----" + isLoadingMore)
        // Skips when there is no more to load or a page is already loading, and also when there is
        // nothing to search.
        if (!msgHasMore || isLoadingMore) return
        if (searchKey.isEmpty() && !msgHasActiveMessageFilters()) return
        isLoadingMore = true
        // Captures the generation without incrementing it. A `searchMessages` call made meanwhile
        // bumps the counter, so this page is then dropped instead of being appended to the new
        // results.
        val generation = msgSearchGeneration
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val fromList = msgFromUserIds
                val fromIdsJson = if (fromList.isNullOrEmpty()) "[]" else GsonTools.toJson(fromList)
                val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                // The offset is the current list size. For example, after a first page of 50
                // messages the next request uses offset 50.
                val result = manager.messagesSearchByKey(
                    searchKey = searchKey,
                    time_start = msgStartDate ?: 0L,
                    time_end = msgEndDate ?: 0L,
                    offset = _messages.size.toLong(),
                    limit = MSG_PAGE_SIZE,
                    chat_ids_json = GsonTools.toJson(listOf(chatId)),
                    payload_types_json = "[1,7]",
                    from_user_ids_json = fromIdsJson
                )
                if (generation != msgSearchGeneration) return@launch
                if (result.code == 0) {
                    val parsed = MessagesSearchResultParser.parseMessagesSearchPayload(result.data)
                    val fetchedBatch = parsed.first
                    val serverCount = parsed.second
                    // Appends to the existing list, and hasMore is recomputed from the new total.
                    _messages.addAll(fetchedBatch)
                    msgHasMore =
                        MessagesSearchResultParser.computeMsgHasMore(_messages.size, fetchedBatch.size, serverCount, MSG_PAGE_SIZE)
                } else {
                    // A non-zero code or an exception stops further paging until a new search
                    // runs.
                    msgHasMore = false
                }
            } catch (e: Exception) {
                Log.e("InChatSearchVM", "loadMoreMessages error", e)
                msgHasMore = false
            } finally {
                // Also runs after the stale-generation return, so the loading flag never stays
                // set.
                isLoadingMore = false
            }
        }
    }

    /**
     * Intents are ignored; see the class comment.
     */
    override fun handIntent(it: IUiIntent) {}

    companion object {
        /**
         * MSG_PAGE_SIZE pages the message tab. PAGE_SIZE is the limit for the other three tabs and
         * is also the only value `pagedHasMore` compares against: hasMore is true only when a page
         * holds exactly that many items.
         */
        private const val MSG_PAGE_SIZE       = 50L
        private const val PAGE_SIZE       = 100000L

        /** 本頁未填滿 [PAGE_SIZE] 即視為已載完 */
        private fun pagedHasMore(
            loadedOffset: Long,
            pageReturned: Int,
            totalReported: Int,
        ): Boolean =
            pageReturned.toLong() == PAGE_SIZE

        /**
         * `search_type` values passed to `searchInChatByKey`, one per non-message tab.
         */
        private const val SEARCH_TYPE_FILE            = "file_in_chat"
        private const val SEARCH_TYPE_PICTURE_AND_VIDEO = "picture_and_video_in_chat"
        private const val SEARCH_TYPE_LINK            = "link_in_chat"
    }

}
