/*
 * The view model backs a member-picking screen: it turns sessions from SessionRepository into
 * GroupMemberInfo rows, filters them by a search key, and tracks which users are selected. A
 * SESSION intent asks the repository to load sessions, and the resulting SessionResponse event
 * reaches filterChats, which rebuilds userList. Searches copy matches from userList into
 * localList, so a search only sees rows already loaded. Selection lives in _selectUser and is
 * mirrored onto each row's select flag. The instance registers as a user-event listener when
 * created and unregisters in onCleared.
 */
package com.im.halochat.ui.compose.search.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectMsgMemberViewModel : BaseViewModelV2<SearchMsgIntent, SearchMsgListState>(), ChatUserEvent {
    private val TAG = "SelectMsgMemberViewModel"
    private var searchJob: Job? = null

    init {
        // Paired with removeUserEvent in onCleared; both calls look up the account by the current
        // user id at the moment they run.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
        viewModelScope.launch {
            // collect suspends for as long as viewModelScope lives; only SessionResponse events
            // are acted on, and all others are ignored.
            SessionRepository.events.collect { event ->
                when(event) {
                    is SessionEvent.SessionResponse->{
                        filterChats(event.list)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Read once at construction, whereas the other calls in this class read HaloUtils.getUserId()
     * again each time.
     */
    private val account = HaloUtils.getUserId()
    var userId = ""
    var title = ""
    /**
     * Selected users, kept unique by userId through addSelectUser and exposed read-only as
     * selectUser.
     */
    private val _selectUser = mutableStateListOf<GroupMemberInfo>()
    val selectUser: List<GroupMemberInfo> = _selectUser
    private val _isMulti = mutableStateOf(false)
    val isMulti: State<Boolean> = _isMulti
    private val _groupMemberNum = mutableIntStateOf(0)
    val groupMemberNum: State<Int> = _groupMemberNum
    var searchKey by mutableStateOf("")
    var isAddMember = false
    var isSelectMember = false
    var inputText by mutableStateOf(TextFieldValue(""))
        private set
    val userList = mutableStateListOf<GroupMemberInfo>()
    /**
     * Holds the current search result; when searchKey is non-empty, selection changes update these
     * rows instead of userList.
     */
    val localList = mutableStateListOf<GroupMemberInfo>()

    override fun initUIState(): SearchMsgListState {
        return SearchMsgListState(SearchMsgState.IDLE)
    }

    override fun handIntent(it: IUiIntent) {
        when(it) {
            is SearchMsgIntent.SESSION -> {
                // The loaded list does not come back from this call but through the events flow
                // collected in init.
                viewModelScope.launch(Dispatchers.IO) {
                    SessionRepository.getSessionList()
                }
            }
            is SearchMsgIntent.SEARCH -> {
                performSearch(it.searchKey)
            }
            else -> {}
        }
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
        searchJob?.cancel()
    }

    fun changeMulti(isMulti: Boolean) {
        _isMulti.value = isMulti
    }

    fun updateInputText(newValue: TextFieldValue) {
        inputText = newValue
    }

    fun clearInputText() {
        inputText = TextFieldValue("")
    }


    private fun performSearch(key: String) {
        searchJob?.cancel()
        // searchKey keeps the untrimmed key, so a key of only spaces counts as non-empty for
        // selection, while filtering uses the trimmed text; an empty trimmed query matches every
        // row whose name or username is non-null.
        searchKey = key
        val trimmedQuery = key.trim()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            val filteredChats = userList.filter {
                it.name?.contains(trimmedQuery, ignoreCase = true) == true ||
                        it.username?.contains(trimmedQuery, ignoreCase = true) == true
            }
            // The list is replaced on Main because snapshot state lists drive the UI.
            withContext(Dispatchers.Main) {
                localList.clear()
                localList.addAll(filteredChats)
            }
        }
    }

    internal fun filterChats(sessions: List<Session>) {
        viewModelScope.launch (Dispatchers.IO) {
            // The select flag is rebuilt from _selectUser by matching chat_id, so selections
            // survive a reload; null session fields become empty strings.
            val list: List<GroupMemberInfo> = sessions.map { session->
                GroupMemberInfo(
                    avatar = session.avatar ?: "",
                    avatar_color = session.avatar_color ?: "",
                    name = session.name ?: "",
                    userId = session.chat_id ?: "",
                    username = session.user_info?.username ?: "",
                    select = _selectUser.find { it.userId == session.chat_id } != null
                )
            }
            withContext(Dispatchers.Main) {
                userList.clear()
                userList.addAll(list)
            }
        }
    }

    private fun dataClassification(list: List<GroupMemberInfo>) {
        // The count is set at once on the calling thread, while replacing the list is posted to
        // Main.
        _groupMemberNum.intValue = list.size
        viewModelScope.launch(Dispatchers.Main) {
            userList.clear()
            userList.addAll(list)
        }
    }

    fun addSelectUser(user: GroupMemberInfo) {
        val selectUser = _selectUser.find {
            it.userId == user.userId
        }
        if(selectUser == null) {
            _selectUser.add(user)
        }
        // filter keeps the same row objects, so a row flagged in localList is also flagged in
        // userList until filterChats rebuilds the rows.
        if(searchKey.isEmpty()) {
            userList.forEach {
                if(it.userId == user.userId) {
                    it.select = true
                }
            }
        } else {
            localList.forEach {
                if(it.userId == user.userId) {
                    it.select = true
                }
            }
        }
    }

    fun removeSelectUser(user: GroupMemberInfo) {
        val selectUser = _selectUser.find {
            it.userId == user.userId
        }
        if(selectUser != null) {
            _selectUser.remove(selectUser)
        }
        if(searchKey.isEmpty()) {
            userList.forEach {
                // Every row's flag is recomputed from _selectUser rather than clearing only the
                // removed user.
                it.select = _selectUser.find { u->u.userId == it.userId } != null
            }
        } else {
            localList.forEach {
                it.select = _selectUser.find { u->u.userId == it.userId } != null
            }
        }
    }

    /**
     * Returns false and requests a session load when nothing is loaded yet; otherwise it returns
     * true immediately while the rows are rebuilt on IO. Clearing searchKey first makes later
     * selection changes target userList. Example: with isSelectMember true and three rows, one of
     * them the current user, the result has two rows and groupMemberNum becomes 2.
     */
    fun changeToGroupMembers(): Boolean {
        searchKey = ""
        if(userList.isEmpty()) {
            sendUiIntent(SearchMsgIntent.SESSION(HaloUtils.getUserId()))
            return false
        }
        var list = arrayListOf<GroupMemberInfo>()
        viewModelScope.launch(Dispatchers.IO) {
            userList.forEach {
                if(isSelectMember && it.userId == HaloUtils.getUserId()) {
                    // the current user is left out when selecting members
                } else {
                    val select = _selectUser.find { u->u.userId == it.userId } != null
                    val user = GroupMemberInfo(
                        avatar = it.avatar ?: "",
                        avatar_color = it.avatar_color ?: "",
                        name = it.name ?: "",
                        userId = it.userId ?: "",
                        username = it.username ?: "",
                        first_name = it.first_name ?: "",
                        last_name = it.last_name ?: "",
                        remark_first_name = it.remark_first_name ?: "",
                        remark_last_name = it.remark_last_name ?: "",
                        have_user_key = it.have_user_key,
                        have_group_key = it.have_group_key,
                        state = it.state ?: 0,
                        select = select
                    )
                    list.add(user)
                }
            }
            // Runs inside the IO coroutine; dataClassification sets the count here and hands the
            // list swap to Main.
            dataClassification(list)
        }
        return true
    }
}
