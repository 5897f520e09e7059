/*
 * Backs a picker for choosing a user to block, offering private chats, contacts and a search over
 * both. loadData first fetches the blocked user IDs off the main thread, then starts the session
 * and contact queries. Sessions arrive later through the SessionRepository event stream collected
 * in init and are filtered into chatList. Contacts are filtered, kept flat in allContacts and
 * grouped by first letter into contactList. Every filter and the search read blockedUserIds, and
 * search reads allContacts and chatList, so results depend on those having loaded first.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModel
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockUserSelectViewModel : BaseViewModel() {
    /**
     * Read once when the view model is built, and compared against user IDs to leave the current
     * user out of every list.
     */
    private val account: String = HaloUtils.getUserId()

    var currentTab by mutableStateOf(BlockTab.CHATS)
    var searchKey by mutableStateOf("")
    /**
     * Keeps the whole field value, including selection, while searchKey keeps only its text.
     */
    var inputText by mutableStateOf(TextFieldValue(""))

    // Data Lists
    val chatList = mutableStateListOf<Session>()
    /**
     * Holds one section per letter A to Z in sorted order, followed by at most one "#" section.
     */
    val contactList = mutableStateListOf<GroupMemberInfoBean>()

    // All contacts flat list for search
    val allContacts = mutableListOf<GroupMemberInfo>()

    // Search results
    val searchChatResults = mutableStateListOf<GroupMemberInfo>()
    val searchContactResults = mutableStateListOf<GroupMemberInfo>()

    // Blocked user IDs
    private val blockedUserIds = mutableSetOf<String>()

    init {
        viewModelScope.launch {
            // The collector runs for the life of viewModelScope. Every SessionResponse replaces
            // chatList, including responses not started by queryChats.
            SessionRepository.events.collect { event ->
                when (event) {
                    is SessionEvent.SessionResponse -> {
                        filterPrivateChats(event.list)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The blocked list is awaited before either query starts because both filters read
     * blockedUserIds.
     */
    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            // 1. Get current blocked users
            loadBlockedUserIds()

            // 2. Load data
            withContext(Dispatchers.Main) {
                // Each query launches its own IO coroutine, so switching to Main here only starts
                // them.
                queryChats()
                queryContacts()
            }
        }
    }

    private suspend fun loadBlockedUserIds() {
        try {
            val manager = AccountHelper.getInstance(account).connectionsManager
            val result = manager.getBlockedUsers()
            // A nonzero code, empty data or a thrown exception leaves the previous blocked set as
            // it was.
            if (result.code == 0 && result.data.isNotEmpty()) {
                val users: List<UserInfoBean>? = try {
                    GsonBuilder().create()
                        .fromJson<List<UserInfoBean>>(result.data, object : TypeToken<List<UserInfoBean>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                // The set is cleared after the parse attempt, so data that fails to parse leaves
                // the set empty rather than stale.
                blockedUserIds.clear()
                // Users without a user_id are dropped.
                users?.let { blockedUserIds.addAll(it.mapNotNull { user -> user.user_id }) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is returned; the list comes back as a SessionResponse on the events stream handled
     * in init.
     */
    internal fun queryChats() {
        viewModelScope.launch(Dispatchers.IO) {
            SessionRepository.getSessionList()
        }
    }

    /**
     * A session is kept when it is single, not a robot, its user state is not 2, it is not the
     * current user, and it has no user ID or an unblocked one. For example, a single session with
     * null user_info passes every user check, so it is kept unless isRebot(null) says otherwise.
     */
    internal fun filterPrivateChats(sessions: List<Session>) {
        viewModelScope.launch(Dispatchers.IO) {
            val privateChats = sessions.filter { session ->
                SessionUtils.isSingle(session) && !SessionUtils.isRebot(session.user_info?.username)
                        && session.user_info?.state != 2
                        && session.user_info?.user_id != account
                        && (session.user_info?.user_id.isNullOrEmpty()
                        || !blockedUserIds.contains(session.user_info?.user_id))
            }

            // The snapshot state list is replaced on Main in one clear-and-add step.
            withContext(Dispatchers.Main) {
                chatList.clear()
                chatList.addAll(privateChats)
            }
        }
    }

    internal fun queryContacts() {
        viewModelScope.launch(Dispatchers.IO) {
            val manager = AccountHelper.getInstance(account).connectionsManager
            val result = manager.contactsSearchByKeyInLocal("")
            // A nonzero code leaves allContacts and contactList unchanged.
            if (result.code == 0) {
                val data: SearchLocalBean<UserInfo>? = try {
                    val type: Type? = object : TypeToken<SearchLocalBean<UserInfo>>() {}.type
                    JSONUtil.toBean<SearchLocalBean<UserInfo>>(result.data, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                // Null fields become empty strings and a null state becomes 0, so a contact
                // without an ID gets userId "" and still passes the filters below.
                val userList = (data?.users ?: emptyList<UserInfo>()).map { user ->
                    GroupMemberInfo(
                        avatar = user.avatar ?: "",
                        avatar_color = user.avatar_color ?: "",
                        name = user.name ?: "",
                        userId = user.user_id ?: "",
                        username = user.username ?: "",
                        first_name = user.first_name ?: "",
                        last_name = user.last_name ?: "",
                        remark_first_name = user.remark_first_name ?: "",
                        remark_last_name = user.remark_last_name ?: "",
                        state = user.state ?: 0,
                        chat_id = SessionUtils.getChatId(user.user_id ?: "")
                    )
                }.filter { contact ->
                    // Exclude users in state 2, blocked users, and the current user
                    (contact.state != 2) &&
                            !blockedUserIds.contains(contact.userId) &&
                            contact.userId != account
                }

                // Store all contacts
                allContacts.clear()
                allContacts.addAll(userList)

                // Grouping runs on this IO coroutine; only the final swap moves to Main.
                dataClassification(userList.toMutableList())
            }
        }
    }

    /**
     * Keys that are a single uppercase A to Z letter become their own sections, and every other
     * key is merged into one "#" section. For example, sorted keys "#", "B", "a" give a "B"
     * section, then a "#" section holding the members of "#" and "a".
     */
    private fun dataClassification(list: MutableList<GroupMemberInfo>) {
        val groupedList = list.groupBy { it.firstLetter }
        val sortedKeys = groupedList.keys.sorted()
        val tempContactList = mutableListOf<GroupMemberInfoBean>()
        val otherList = mutableListOf<GroupMemberInfo>()

        sortedKeys.forEach { key ->
            if (key.matches("[A-Z]".toRegex())) {
                tempContactList.add(GroupMemberInfoBean(key, groupedList[key]?.toMutableList() ?: mutableListOf()))
            } else {
                otherList.addAll(groupedList[key] ?: emptyList())
            }
        }

        otherList.takeIf { it.isNotEmpty() }?.let {
            tempContactList.add(GroupMemberInfoBean("#", it.toMutableList()))
        }

        // The list is launched on Main because this is called from an IO coroutine.
        viewModelScope.launch(Dispatchers.Main) {
            contactList.clear()
            contactList.addAll(tempContactList)
        }
    }

    fun onSearchUpdate(newValue: TextFieldValue) {
        inputText = newValue
        searchKey = newValue.text

        // An empty key clears both result lists and starts no search.
        if (searchKey.isEmpty()) {
            searchChatResults.clear()
            searchContactResults.clear()
            return
        }

        // Perform search
        performSearch(searchKey)
    }

    /**
     * Holds the latest search so each new keystroke cancels the previous one. A cancelled job
     * stops at its withContext, so a stale key cannot overwrite newer results.
     */
    private var searchJob: Job? = null

    private fun performSearch(key: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            // Contacts match by display name or username, ignoring case.
            val contactResults = allContacts.filter { contact ->
                (UserUtils.getDisPlayName(contact).contains(key, ignoreCase = true) ||
                        contact.username.contains(key, ignoreCase = true)) &&
                        !blockedUserIds.contains(contact.userId)
            }

            // Chats match by chat name or username, and are then converted to GroupMemberInfo. Any
            // user already in contactResults is dropped, so with key "an" matching both contact u1
            // and a chat with u1, u1 appears only under contacts.
            val chatResults = chatList.filter { chat ->
                (SessionUtils.getChatName(chat).contains(key, ignoreCase = true) ||
                        (chat.user_info?.username?.contains(key, ignoreCase = true) == true)) &&
                        chat.user_info?.state != 2 &&
                        chat.user_info?.user_id != account &&
                        !blockedUserIds.contains(chat.user_info?.user_id)
            }.map { chat ->
                GroupMemberInfo(
                    avatar = chat.avatar ?: "",
                    avatar_color = chat.avatar_color ?: "",
                    name = chat.name ?: "",
                    userId = chat.user_info?.user_id ?: "",
                    username = chat.user_info?.username ?: "",
                    first_name = chat.user_info?.first_name ?: "",
                    last_name = chat.user_info?.last_name ?: "",
                    remark_first_name = chat.user_info?.remark_first_name ?: "",
                    remark_last_name = chat.user_info?.remark_last_name ?: "",
                    chat_id = chat.chat_id ?: ""
                )
            }.filter { chatUser ->
                !contactResults.any { it.userId == chatUser.userId }
            }

            // Both result lists are replaced together on Main so the UI never shows chats from one
            // key and contacts from another.
            withContext(Dispatchers.Main) {
                searchChatResults.clear()
                searchChatResults.addAll(chatResults)
                searchContactResults.clear()
                searchContactResults.addAll(contactResults)
            }
        }
    }


}
