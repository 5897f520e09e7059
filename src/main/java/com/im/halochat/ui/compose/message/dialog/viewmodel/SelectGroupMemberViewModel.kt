/*
 * Backs a group-member picker screen by keeping the raw member list, the selected users,
 * letter-grouped display sections and several search result lists, all as Compose state. Intents
 * come in through handIntent: GROUP_MEMBERS loads either local contacts (add mode, via
 * queryContract) or the group's members, and SEARCH runs searchUser. Every load path ends in
 * dataClassification, which refreshes each item's select flag from selectUser and fills userList
 * with letter sections. The mode flags isSelectMember, isAddMember, isRemoveMember and isAlt,
 * together with groupId, steer all of this filtering and are read when each coroutine runs, so
 * they must be set before the first intent. The view model registers itself as a ChatUserEvent
 * listener at construction, so incremental member changes arrive in groupMembers, and it
 * unregisters in onCleared.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.bean.SearchLocalUserInfoBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes CreateIntent intents and holds a GroupMemberListState UI state through BaseViewModelV2. As
 * a ChatUserEvent, it receives member changes pushed to groupMembers by the account's message
 * manager.
 */
class SelectGroupMemberViewModel : BaseViewModelV2<CreateIntent, GroupMemberListState>(),
    ChatUserEvent {

    internal val TAG = "SelectGroupMemberViewModel"

    init {
        // The listener is registered on the message manager of whichever account
        // HaloUtils.getUserId() returns at construction, and onCleared looks that account up again
        // to unregister.
        val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
        connectionsManager.setUserEvent(this)
    }

    /**
     * These mode flags are plain vars with no change notification. queryGroupMembers turns on
     * multi-select when isAddMember or isSelectMember is set, and the load, search and update
     * paths check the flags again each time they run.
     */
    var isSelectMember = false
    var isAddMember = false
    var isRemoveMember = false
    /**
     * The account id is captured once at construction; several methods read HaloUtils.getUserId()
     * again instead of using this field.
     */
    internal val account: String = HaloUtils.getUserId()
    /**
     * Intents carry their own groupId, but queryContract, the role lookup in dataClassification
     * and the group_id check in groupMembers read this field, so it must be set to the same group.
     */
    var groupId: String = ""
    var title: String = ""
    /**
     * This list is consulted only when groupMembers rebuilds the list; any user id in it is left
     * out of that rebuild.
     */
    var filterUserIds: MutableList<String> = mutableListOf()

    // 禁用的用户ID列表
    var disableUserIds: MutableList<String> = mutableListOf()
    /**
     * searchJob is cancelled before every new searchUser and in onCleared. inlineSearchJob is
     * cancelled only by the next inline search and otherwise ends with viewModelScope.
     */
    private var searchJob: Job? = null
    private var inlineSearchJob: Job? = null
    /**
     * Raw member records: queryContract fills this with non-deleted contacts, and groupMembers
     * edits it in place. searchUser and changeToGroupMembers read it as their source.
     */
    internal val _membersList = mutableStateListOf<GroupMember>()
    val membersList: List<GroupMember> = _membersList
    /**
     * Ids in this list make an entry come out with disEnable true. queryContract replaces the list
     * from the group fetch, and groupMembers adds or removes ids as members join or leave.
     */
    val hasGroupMember = mutableListOf<String>()  // 已在群中的成员ID
    var isAlt = false//是否群使用
    /**
     * Selection is kept unique by userId in addSelectUser. Each list's select flags are derived
     * from this list whenever items are built or resynced.
     */
    private val _selectUser = mutableStateListOf<GroupMemberInfo>()
    val selectUser: List<GroupMemberInfo> = _selectUser

    /**
     * 是否允许多选
     */
    private val _isMulti = mutableStateOf(false)
    val isMulti: State<Boolean> = _isMulti

    /**
     * 成员数量
     */
    private val _groupMemberNum = mutableIntStateOf(0)
    /**
     * Set in dataClassification to the size of the list it receives.
     */
    val groupMemberNum: State<Int> = _groupMemberNum

    /**
     * 搜索关键字
     */
    var searchKey by mutableStateOf("")

    /**
     * 内联 @ 提及的输入文本
     */
    var inputText by mutableStateOf(TextFieldValue(""))
        /**
         * The private setter means the text changes only through updateInputText and
         * clearInputText.
         */
        private set

    /**
     * 真实的分组数据
     */
    val userList = mutableStateListOf<GroupMemberInfoBean>()

    /**
     * 全体用户搜索列表
     */
    val globalList = mutableStateListOf<GroupMemberInfo>()

    /**
     * 通讯录用户搜索列表
     */
    val localList = mutableStateListOf<GroupMemberInfo>()

    /**
     * 会话用户搜索列表
     */
    val sessionList = mutableStateListOf<GroupMemberInfo>()

    /**
     * 群成员用户搜索列表
     */
    val contactList = mutableStateListOf<GroupMemberInfo>()

    /**
     * 内联 @ 提及的搜索结果
     */
    val inlineMentionList = mutableStateListOf<GroupMemberInfo>()

    /**
     * The screen starts in the IDLE state until an intent loads data.
     */
    override fun initUIState(): GroupMemberListState {
        return GroupMemberListState(GroupMemberState.IDLE)
    }

    /**
     * 更新输入文本
     */
    fun updateInputText(newValue: TextFieldValue) {
        inputText = newValue
    }

    /**
     * 清空输入文本
     */
    fun clearInputText() {
        inputText = TextFieldValue("")
    }

    /**
     * 搜索内联 @ 提及的用户（不更新主搜索结果）
     */
    fun searchInlineMention(groupId: String, searchKey: String) {
        // 取消之前的内联搜索任务
        inlineSearchJob?.cancel()
        // Cancelling before relaunch leaves only the newest keystroke's search running. The work
        // is handed to the four-argument searchInlineMention, which receives this coroutine's
        // scope and this view model.
        inlineSearchJob = viewModelScope.launch(Dispatchers.IO) {
            searchInlineMention(this, this@SelectGroupMemberViewModel, groupId, searchKey)
        }
    }

    /**
     * Only GROUP_MEMBERS and SEARCH are acted on; any other intent is ignored.
     */
    override fun handIntent(intent: IUiIntent) {
        when (intent) {
            is CreateIntent.GROUP_MEMBERS -> {
                queryGroupMembers(intent.groupId)
            }

            is CreateIntent.SEARCH -> {
                searchUser(intent.groupId, intent.searchKey)
            }

            else -> {

            }
        }
    }

    /**
     * Unregistering mirrors the registration in init, so the message manager stops calling
     * groupMembers on this cleared instance.
     */
    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
        searchJob?.cancel()
    }

    /**
     * 修改当前多选还是单选
     */
    fun changeMulti(isMulti: Boolean) {
        this._isMulti.value = isMulti
    }

    /**
     * 搜索数据过滤
     */
    private fun searchUser(groupId: String, key: String) {
        // Cancelling first keeps an earlier, slower search from publishing results after a newer
        // one.
        searchJob?.cancel()
        // searchKey is set on the caller's thread before the coroutine starts. Methods such as
        // removeSelectUser and getDeletedAccountCountInList therefore switch to the search lists
        // at once, before any results arrive.
        searchKey = key
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            //本地群数据
            val contactList = mutableListOf<GroupMemberInfo>()
            val account = HaloUtils.getUserId()
            // Own role is 0 when the current user is not in membersList. With role 2, members of
            // role 1 or 2 are excluded from the matches below.
            val role = membersList.find {
                it.user_id == account
            }?.role ?: 0
            membersList.forEach {
                if (it.user_id == account) {
                    return@forEach
                }
                if (UserUtils.isDelete(it)) {//是否删除
                    return@forEach
                }
                //当前角色为2时排除角色为1和2的成员
                if (role == 2 && (it.role == 1 || it.role == 2)) {
                    return@forEach
                }
                //支持模糊搜索
                if ((it.first_name + it.last_name).contains(key, true) || (it.username?.contains(
                        key,
                        true
                    ) == true)
                ) {
                    // The match is case-insensitive on first_name and last_name joined without a
                    // space, or on username. For example, key "nz" matches first "Ann" and last
                    // "Zhou" because "AnnZhou" contains "nZ". select is rebuilt from selectUser so
                    // earlier picks stay checked in the new results.
                    val select = selectUser.find { find -> find.userId == it.user_id } != null
                    val avatar = it.avatar ?: ""
                    val colors = it.avatar_color ?: ""
                    val name = it.first_name + it.last_name
                    val userId = it.user_id ?: ""
                    val username = it.username ?: ""
                    val state = it.state ?: 0
                    // 检查成员是否已经是群成员或已在群聊中，如果是则不可点击
                    val disEnable =
                        if (isAddMember) hasGroupMember.contains(it.user_id ?: "") else false

                    // Group matches get the passed groupId and role 0. disEnable applies only in
                    // add mode, where the member's id is already in hasGroupMember.
                    contactList.add(
                        GroupMemberInfo(
                            avatar = avatar,
                            avatar_color = colors,
                            name = name,
                            userId = userId,
                            username = username,
                            first_name = it.first_name,
                            last_name = it.last_name,
                            remark_first_name = it.remark_first_name,
                            remark_last_name = it.remark_last_name,
                            group_id = groupId,
                            joined_at = 0L,
                            role = 0,
                            status = 0,
                            have_user_key = it.have_user_key,
                            have_group_key = it.have_group_key,
                            state = state,
                            select = select,
                            disEnable = disEnable
                        )
                    )
                }
            }

            //会话数据
            val sessionList = mutableListOf<GroupMemberInfo>()
            //联系人数据
            val localList = mutableListOf<GroupMemberInfo>()
            //服务器搜索的数据
            val globalList = mutableListOf<GroupMemberInfo>()

            // 只有在非 @ 提及模式下才搜索全体用户
            if (!isSelectMember && !isAlt) {
                // 1. 先同时发起三个请求
                val globalDeferred = async { globalSearchDeferred(key) }
                // The three searches run at the same time as children of searchJob, so cancelling
                // searchJob cancels all of them. They run only when neither isSelectMember nor
                // isAlt is set; otherwise only group matches are published.
                val sessionDeferred = async { sessionSearchDeferred(key) }
                val contactDeferred =
                    async { contactSearchDeferred(account, key) }

                // 2. 等待结果 (await 会挂起直到结果回来，但不会阻塞线程)
                val globalResultVO = globalDeferred.await()
                // The awaits happen in order, but the requests are already in flight, so the wait
                // lasts about as long as the slowest one. An exception from any of the async
                // blocks fails this coroutine, and updateSearchResults is not reached.
                val sessionResultVO = sessionDeferred.await()
                val contactResultVO = contactDeferred.await()


                //主逻辑-session
                if (sessionResultVO.code == 0) {
                    // Session results skip self, users for whom UserUtils.isDelete is true, and
                    // anyone already in the group matches. Group matches therefore take priority.
                    // disEnable here follows hasGroupMember in every mode, not only in add mode.
                    sessionResultVO.data?.forEach {
                        if (it.user_id == account) {
                            return@forEach
                        }
                        if (UserUtils.isDelete(it)) {//是否删除
                            return@forEach
                        }
                        val select = selectUser.find { find -> find.userId == it.user_id } != null
                        //已在群成员结果中的跳过
                        if (contactList.find { find -> find.userId == it.user_id } != null) {
                            return@forEach
                        }
                        val state = it.state ?: 0
                        val disEnable = hasGroupMember.contains(it.user_id)

                        sessionList.add(
                            GroupMemberInfo(
                                avatar = it.avatar,
                                avatar_color = it.avatar_color,
                                name = it.name,
                                userId = it.user_id,
                                username = it.username,
                                first_name = "",
                                last_name = "",
                                remark_first_name = "",
                                remark_last_name = "",
                                group_id = "",
                                joined_at = 0L,
                                role = 0,
                                status = 0,
                                have_user_key = it.have_user_key,
                                have_group_key = it.have_group_key,
                                state = state,
                                select = select,
                                disEnable = disEnable
                            )
                        )
                    }
                }

                //主逻辑-global
                if (globalResultVO.code == 0) {
                    try {
                        // The global payload is parsed as a JSON list. A parse failure is logged
                        // and becomes null, so only the global section is empty while the session
                        // and contacts sections still fill.
                        GsonBuilder().create().fromJson<List<SearchGlobalUserInfoBean>>(
                            globalResultVO.data,
                            object : TypeToken<List<SearchGlobalUserInfoBean>>() {}.type
                        )
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }?.let { response ->
                        response.forEach {
                            // Global and contacts results are each checked only against the group
                            // and session matches, not against each other, so one user can appear
                            // in both sections.
                            if (it.user_id == account) {
                                return@forEach
                            }
                            if (UserUtils.isDelete(it)) {//是否删除
                                return@forEach
                            }
                            val select =
                                selectUser.find { find -> find.userId == it.user_id } != null
                            //已在群成员或会话结果中的跳过
                            if (contactList.find { find -> find.userId == it.user_id } != null
                                || sessionList.find { find -> find.userId == it.user_id } != null
                            ) {
                                return@forEach
                            }
                            val state = it.state ?: 0
                            val disEnable = hasGroupMember.contains(it.user_id)
                            globalList.add(
                                GroupMemberInfo(
                                    avatar = it.avatar,
                                    avatar_color = it.avatar_color,
                                    name = it.name,
                                    userId = it.user_id,
                                    username = it.username,
                                    first_name = it.first_name,
                                    last_name = it.last_name,
                                    remark_first_name = it.remark_first_name,
                                    remark_last_name = it.remark_last_name,
                                    group_id = "",
                                    joined_at = 0L,
                                    role = 0,
                                    status = 0,
                                    have_user_key = it.have_user_key,
                                    have_group_key = it.have_group_key,
                                    state = state,
                                    select = select,
                                    disEnable = disEnable
                                )
                            )
                        }
                    }
                }

                //主逻辑-contact
                if (contactResultVO.code == 0) {
                    try {
                        // The contacts payload is a SearchLocalBean wrapper whose users list holds
                        // the entries. A parse failure or a null users list adds nothing.
                        val type = object : TypeToken<SearchLocalBean<SearchLocalUserInfoBean>>() {}.type
                        JSONUtil.toBean<SearchLocalBean<SearchLocalUserInfoBean>>(contactResultVO.data, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }?.let { response ->
                        response.users?.forEach {
                            if (it.user_id == account) {
                                return@forEach
                            }
                            if (UserUtils.isDelete(it)) {//是否删除
                                return@forEach
                            }
                            val select = selectUser.find { find -> find.userId == it.user_id } != null
                            //已在群成员或会话结果中的跳过
                            if (contactList.find { find -> find.userId == it.user_id } != null
                                || sessionList.find { find -> find.userId == it.user_id } != null
                            ) {
                                return@forEach
                            }
                            val state = it.state ?: 0
                            val disEnable = hasGroupMember.contains(it.user_id)
                            localList.add(
                                GroupMemberInfo(
                                    avatar = it.avatar,
                                    avatar_color = it.avatar_color,
                                    name = it.name,
                                    userId = it.user_id,
                                    username = it.username,
                                    first_name = it.first_name,
                                    last_name = it.last_name,
                                    remark_first_name = it.remark_first_name,
                                    remark_last_name = it.remark_last_name,
                                    group_id = "",
                                    joined_at = 0L,
                                    role = 0,
                                    status = 0,
                                    have_user_key = it.have_user_key,
                                    have_group_key = it.have_group_key,
                                    state = state,
                                    select = select,
                                    disEnable = disEnable
                                )
                            )
                        }
                    }
                }

            }// end

            // The names cross over here. Group matches (contactList) go to localDataList, session
            // results go to sessionDataList, global results go to searchResultsList, and contacts
            // (localList) go to contactsList.
            withContext(Dispatchers.Main) {
                updateSearchResults(
                    searchResultsList = globalList,
                    localDataList = contactList,
                    sessionDataList = sessionList,
                    contactsList = localList
                )
            }
        }
    }

    /**
     * 查询群成员列表
     */
    private fun queryGroupMembers(groupId: String) {
        //添加成员和群聊多选
        _isMulti.value = isAddMember || isSelectMember
        // In add mode the picker lists local contacts, with current members disabled. Otherwise it
        // loads the group's members on IO.
        if (isAddMember) {//添加成员
            queryContract()
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                loadGroupMembers(groupId)
            }
        }
    }

    private fun queryContract() {
        viewModelScope.launch(Dispatchers.IO) {
            val groupMemberInfoList = ArrayList<GroupMemberInfo>()
            // contactsSearchByKeyInLocal is called with an empty key. The group fetch that follows
            // supplies hasGroupMember, so contacts already in the group come out with disEnable
            // true.
            val resultVO =
                AccountHelper.getInstance(account).connectionsManager.contactsSearchByKeyInLocal("")
            // 获取群成员，用于判断哪些member已经在群聊中（不可点击）
            val memberVo = AccountHelper.getInstance(account).connectionsManager.fetchGroupMembers(groupId, false)
            Log.e(TAG, GsonTools.toJson(resultVO))
            if (memberVo.code == 0) {
                // hasGroupMember is replaced only when the fetch succeeds with a non-empty list;
                // otherwise the earlier ids stay.
                memberVo.data?.takeIf { it.isNotEmpty() }?.let {
                    hasGroupMember.clear()
                    hasGroupMember.addAll(it.map {i->i.user_id ?: ""})
                }
            }
            Log.e(TAG, GsonTools.toJson(resultVO))
            if (resultVO.code == 0) {
                try {
                    val type = object : TypeToken<SearchLocalBean<GroupMember>>() {}.type
                    JSONUtil.toBean<SearchLocalBean<GroupMember>>(resultVO.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }?.let { response ->
                    response.users?.takeIf { it.isNotEmpty() }?.let {
                        // _membersList is replaced only when the contacts list is non-empty.
                        // Deleted users are dropped here, and the same users are skipped when
                        // building the display items below.
                        _membersList.clear()
                        _membersList.addAll(it.filter {user->
                            !UserUtils.isDelete(user)
                        })
                        it.forEach { user ->
                            //过滤已删除用户
                            if (UserUtils.isDelete(user)) {
                                return@forEach
                            }
                            //是否是群成员，如果是则不可点击
                            val disEnable = hasGroupMember.contains(user.user_id)
                            groupMemberInfoList.add(
                                GroupMemberInfo(
                                    avatar = user.avatar ?: "",
                                    avatar_color = user.avatar_color ?: "",
                                    name = user.name ?: "",
                                    userId = user.user_id ?: "",
                                    username = user.username ?: "",
                                    remark_first_name = user.remark_first_name,
                                    remark_last_name = user.remark_last_name,
                                    first_name = user.first_name ?: "",
                                    last_name = user.last_name ?: "",
                                    have_user_key = user.have_user_key,
                                    have_group_key = user.have_group_key,
                                    state = user.state ?: 0,
                                    disEnable = disEnable
                                )
                            )
                        }
                    }
                }
            }
             // This runs on the IO coroutine. If nothing was built, dataClassification returns
             // early and leaves userList and the member count as they were.
             dataClassification(groupMemberInfoList)
        }
    }

    /**
     * Copies each item with select recomputed from selectUser and drops entries for which
     * SessionUtils.isRebot is true. In remove mode, when the cached own role is 2, it also drops
     * roles 1 and 2, then groups the rest by firstLetter into userList sections.
     */
    internal fun dataClassification(list: List<GroupMemberInfo>) {
        val memberList = mutableListOf<GroupMemberInfoBean>()
        val groupByData = list.map {
            val select = selectUser.find { find -> find.userId == it.userId } != null
            val state = it.state ?: 0
            GroupMemberInfo(
                avatar = it.avatar,
                avatar_color = it.avatar_color,
                name = it.name,
                userId = it.userId,
                username = it.username,
                first_name = it.first_name,
                last_name = it.last_name,
                remark_first_name = it.remark_first_name,
                remark_last_name = it.remark_last_name,
                group_id = it.group_id,
                joined_at = it.joined_at,
                role = it.role,
                status = it.status,
                have_user_key = it.have_user_key,
                have_group_key = it.have_group_key,
                state = state,
                select = select,
                disEnable = it.disEnable
            )
        }
            .filter {
                !SessionUtils.isRebot(it.username)
            }.let {
                if (it.isEmpty()) {
                    // Because let is inline, this return exits dataClassification itself. An empty
                    // list after the robot filter leaves userList and groupMemberNum untouched,
                    // while a list emptied only by the role filter still clears userList.
                    return
                }
                //移除成员时，当前角色为2则排除角色为1和2的成员
                if (isRemoveMember) {
                    // The role comes from the group-member cache for the groupId field, not from
                    // _membersList.
                    val role = GroupUtils.getGroupMemberFromCache(groupId)?.role
                    if (role == 2) {
                        it.filter { find ->
                            find.role != 1 && find.role != 2
                        }.groupBy { item ->
                            item.firstLetter
                        }
                    } else {
                        it.groupBy { item ->
                            item.firstLetter
                        }
                    }
                } else {
                    it.groupBy { item ->
                        item.firstLetter
                    }
                }
            }
        //将groupByData转换成List<GroupMemberInfoBean>每个分组里面的List<GroupMemberInfo>
        val sortedKeys = groupByData.keys.sorted()
        // Keys are sorted as strings. Each single uppercase A–Z key becomes its own section, and
        // every other key is merged into one trailing "#" section in sorted key order. Example:
        // keys "#", "A", "b", "Z" sort to "#", "A", "Z", "b", giving sections A and Z, then #
        // holding the "#" items followed by the "b" items.
        val symbolOrDigitGroup = mutableListOf<GroupMemberInfo>()
        sortedKeys.forEach {
            if (isUppercaseLetter(it)) {
                val items = groupByData[it] ?: emptyList()
                memberList.add(GroupMemberInfoBean(it, items))
            } else {
                groupByData[it]?.let { members -> symbolOrDigitGroup.addAll(members) }
            }
        }
        if (symbolOrDigitGroup.isNotEmpty()) {
            memberList.add(GroupMemberInfoBean("#", symbolOrDigitGroup))
        }
        // The count is the size of the incoming list, taken before the robot and role filters.
        _groupMemberNum.intValue = list.size
        // userList is replaced wholesale on the main thread, so observers see the clear and the
        // refill happen there rather than on the IO caller.
        viewModelScope.launch(Dispatchers.Main) {
            userList.clear()
            userList.addAll(memberList)
        }
    }

    private fun isUppercaseLetter(c: String): Boolean {
        // True only for a string that is exactly one character from A to Z; lowercase letters and
        // longer keys go to the "#" section.
        return c.matches(Regex("[A-Z]"))
    }

    /**
     * 添加一个选中的联系人
     */
    fun addSelectUser(user: GroupMemberInfo) {
        // Adding a userId that is already selected does nothing.
        val findUser = _selectUser.find { it.userId == user.userId }
        if (findUser == null) {
            _selectUser.add(user)
        }
    }

    /**
     * 移除一个选中的联系人
     */
    fun removeSelectUser(user: GroupMemberInfo) {
        // After removal, select flags are resynced on the visible lists: the letter sections when
        // searchKey is empty, otherwise the global, contacts and session lists. The group-match
        // and inline-mention lists are not resynced here.
        _selectUser.find { it.userId == user.userId }?.let {
            _selectUser.remove(it)
        }
        if (searchKey.isEmpty()) {
            userList.forEach { bean ->
                bean.users.forEach {
                    it.select = selectUser.find { find -> find.userId == it.userId } != null
                }
            }
        } else {
            globalList.forEach {
                it.select = selectUser.find { find -> find.userId == it.userId } != null
            }
            localList.forEach {
                it.select = selectUser.find { find -> find.userId == it.userId } != null
            }
            sessionList.forEach {
                it.select = selectUser.find { find -> find.userId == it.userId } != null
            }
        }
    }

    /**
     * 判断成员是否为已注销用户
     */
    fun isDeletedAccount(info: GroupMemberInfo): Boolean {
        // Only state 2 counts as deleted; a null state is treated as 0.
        return (info.state ?: 0) == 2
    }

    /**
     * 统计当前列表中已注销用户数量
     */
    fun getDeletedAccountCountInList(): Int {
        // In search mode the count covers the contacts, session and global lists; group matches
        // are not included.
        return if (searchKey.isBlank()) {
            userList.sumOf { bean ->
                bean.users.count { isDeletedAccount(it) }
            }
        } else {
            localList.count { isDeletedAccount(it) } +
                    sessionList.count { isDeletedAccount(it) } +
                    globalList.count { isDeletedAccount(it) }
        }
    }

    /**
     * 统计已选中的已注销用户数量
     */
    fun getSelectedDeletedCount(): Int {
        return selectUser.count { isDeletedAccount(it) }
    }

    /**
     * 获取"清理已注销用户"复选框的选中状态
     * @return 0: 未选中, 1: 部分选中, 2: 全选
     */
    fun getCleanDeletedCheckState(): Int {
        // Example: with 3 deleted users listed, 0 selected gives 0, 1 selected gives 1 and 3
        // selected gives 2. The selected count covers every selected user, including ones no
        // longer listed, which is why the comparison uses >=.
        val totalDeleted = getDeletedAccountCountInList()
        if (totalDeleted == 0) return 0
        val selectedDeleted = getSelectedDeletedCount()
        return when {
            selectedDeleted == 0 -> 0
            selectedDeleted >= totalDeleted -> 2
            else -> 1
        }
    }

    /**
     * 全选/取消全选已注销用户
     */
    fun toggleCleanDeletedAccounts() {
        val totalDeleted = getDeletedAccountCountInList()
        if (totalDeleted == 0) return

        // Each call flips between all and none. A partial selection is completed, not cleared.
        val currentState = getCleanDeletedCheckState()
        if (currentState == 2) {
            // 已全选，取消全选
            selectUser.filter { isDeletedAccount(it) }.forEach { removeSelectUser(it) }
        } else {
            // 未全选或部分选中，全选所有已注销用户
            if (searchKey.isBlank()) {
                userList.forEach { bean ->
                    bean.users.filter { isDeletedAccount(it) }.forEach {
                        if (!it.select) {
                            it.select = true
                            addSelectUser(it)
                        }
                    }
                }
            } else {
                // Only unselected deleted users are flagged and added; addSelectUser skips any
                // whose userId is already selected.
                localList.forEach { if (isDeletedAccount(it) && !it.select) { it.select = true; addSelectUser(it) } }
                sessionList.forEach { if (isDeletedAccount(it) && !it.select) { it.select = true; addSelectUser(it) } }
                globalList.forEach { if (isDeletedAccount(it) && !it.select) { it.select = true; addSelectUser(it) } }
            }
        }
    }

    /**
     * 切换到显示群成员列表
     * @param groupId 群ID
     * @return true 表示已切换到群成员列表，false 表示为空，应该进行搜索
     */
    fun changeToGroupMembers(groupId: String): Boolean {
        // Clearing the key first makes the count and resync methods treat the screen as the
        // letter-grouped list again.
        searchKey = ""
        // 如果 _membersList 为空，发起搜索并返回 false
        if (_membersList.isEmpty()) {
            // With no members loaded, a SEARCH with the cleared (empty) key is sent instead and
            // the caller is told false.
            sendUiIntent(CreateIntent.SEARCH(groupId, ""))
            return false
        }

        // The list is built and grouped on IO, and true is returned at once, before userList is
        // refreshed.
        val contactList = mutableListOf<GroupMemberInfo>()
        viewModelScope.launch(Dispatchers.IO) {
            val account = HaloUtils.getUserId()
            val role = _membersList.find {
                it.user_id == account
            }?.role ?: 0
            // Filters applied in order: self is dropped in select mode, or when own role is 1. In
            // alt mode without showGroupMember, roles 3, 0 and 4 are dropped. With own role 2,
            // roles 1 and 2 are dropped. disEnable is set only in add mode.
            _membersList.forEach {
                //群流程选人界面需要排重自己
                if (isSelectMember && it.user_id == account) {
                    return@forEach
                }

                //不显示群成员时，排除角色为 3、0、4 的成员
                if (isAlt && !GroupUtils.showGroupMember(groupId)) {
                    if (it.role == 3) {
                        return@forEach
                    } else if (it.role == 0) {
                        return@forEach
                    } else if (it.role == 4) {
                        return@forEach
                    }
                }

                //不能拉自己
                if (role == 1 && it.user_id == account) {
                    return@forEach
                }

                //当前角色为2时排除角色为1和2的成员
                if (role == 2 && (it.role == 1 || it.role == 2)) {
                    return@forEach
                }
                // 检查成员是否已经是群成员或已在群聊中，如果是则不可点击
                val disEnable = if (isAddMember) hasGroupMember.contains(it.user_id) else false
                contactList.add(
                    GroupMemberInfo(
                        avatar = it.avatar ?: "",
                        avatar_color = it.avatar_color ?: "",
                        name = it.name ?: "",
                        userId = it.user_id ?: "",
                        username = it.username ?: "",
                        first_name = it.first_name ?: "",
                        last_name = it.last_name ?: "",
                        remark_first_name = it.remark_first_name ?: "",
                        remark_last_name = it.remark_last_name ?: "",
                        have_user_key = it.have_user_key,
                        have_group_key = it.have_group_key,
                        state = it.state ?: 0,
                        disEnable = disEnable
                    )
                )
            }

            dataClassification(contactList)
        }
        return true
    }

    /**
     * Applies incremental member changes for the current groupId only. An empty or null increment
     * returns before anything changes. Otherwise the whole display list is rebuilt from freshly
     * resolved user info.
     */
    override fun groupMembers(list: GroupMembersList) {
        if (groupId == list.group_id) {
            if (list.increment.isNullOrEmpty()) {
                return
            }
            list.increment?.forEach {
                // operation_type 1 adds a member not yet present, 2 replaces an existing entry in
                // place and 3 removes every entry with that user_id. A null type maps to 0, which
                // only logs a warning.
                when (it.operation_type ?: 0) {
                    1 -> {//表示新增成员
                        if (membersList.none { find -> find.user_id == it.user_id }) {
                            _membersList.add(it)
                            hasGroupMember.add(it.user_id ?: "")
                        }
                    }

                    2 -> {//表示更新成员
                        val index = _membersList.indexOfFirst { find -> find.user_id == it.user_id }
                        if (index != -1) {
                            _membersList[index] = it
                        }
                    }

                    3 -> {//表示移除成员
                        _membersList.removeAll { find -> find.user_id == it.user_id }
                        hasGroupMember.remove(it.user_id ?: "")
                    }

                    else -> {
                        Log.w("GroupMember", "未知的 operation_type: ${it.operation_type}")
                    }
                }
            }

            val contactList = mutableListOf<GroupMemberInfo>()
            
            viewModelScope.launch(Dispatchers.IO) {
                // This uses the member list after the increments above; null ids become empty
                // strings.
                val userIds = _membersList.map { it.user_id ?: "" }
                val remote = AccountHelper.getInstance(account).connectionsManager.resolveUsersInfo(userIds, false)
                if (remote.code == 0) {
                    remote.data?.forEach {
                        // Operator precedence reads this as (not select and not add mode) or (not
                        // self). Self is kept only when neither isSelectMember nor isAddMember is
                        // set; for example, in add mode the current user is dropped.
                        if (!isSelectMember && !isAddMember || it.user_id != HaloUtils.getUserId()) {
                            // Users for whom UserUtils.isDelete is true are kept only in remove
                            // mode. In alt mode, entries pass only when showGroupMember is true
                            // for the group, and ids in filterUserIds are always dropped.
                            if (isRemoveMember || !UserUtils.isDelete(it)) {//是否删除
                                if (!isAlt || GroupUtils.showGroupMember(groupId)) {
                                    if (!filterUserIds.contains(it.user_id)) {
                                        val state = it.state ?: 0
                                        //用户已经在群聊中或被禁用
                                        val disEnable = hasGroupMember.contains(it.user_id ?: "") || disableUserIds.contains(it.user_id ?: "")
                                        contactList.add(
                                            GroupMemberInfo(
                                                avatar = it.avatar ?: "",
                                                avatar_color = it.avatar_color ?: "",
                                                name = it.name ?: "",
                                                userId = it.user_id ?: "",
                                                username = it.username ?: "",
                                                first_name = it.first_name ?: "",
                                                last_name = it.last_name ?: "",
                                                remark_first_name = it.remark_first_name ?: "",
                                                remark_last_name = it.remark_last_name ?: "",
                                                have_user_key = it.have_user_key,
                                                have_group_key = it.have_group_key,
                                                state = state,
                                                disEnable = disEnable
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The resolved profiles are written back into the raw member records, so later
                    // searchUser and changeToGroupMembers calls match on current names.
                    val userInfoMap = remote.data?.associateBy { it.user_id } ?: emptyMap()
                    _membersList.forEach { item ->
                        userInfoMap[item.user_id]?.let { info ->
                            item.avatar = info.avatar ?: ""
                            item.name = info.name ?: ""
                            item.username = info.username ?: ""
                            item.avatar_color = info.avatar_color ?: ""
                            item.first_name = info.first_name ?: ""
                            item.last_name = info.last_name ?: ""
                            item.remark_first_name = info.remark_first_name ?: ""
                            item.remark_last_name = info.remark_last_name ?: ""
                            item.have_user_key = info.have_user_key ?: false
                            item.have_group_key = info.have_group_key ?: false
                            item.state = info.state ?: 0
                        }
                    }
                }
                // Runs even when resolveUsersInfo fails. The empty list then makes
                // dataClassification return early, and the shown sections stay as they were.
                dataClassification(contactList)
            }
        }
    }
    /**
     * 底部工具显示
     */
    fun showBottomView(
        global: List<GroupMemberInfo>,
        local: List<GroupMemberInfo>,
        session: List<GroupMemberInfo>,
        list: List<GroupMemberInfoBean>,
        isSearch: Boolean
    ): Boolean {
        // In search mode the bar shows when any of the three passed lists has entries; otherwise
        // it shows when there is at least one letter section.
        return if (isSearch) {
            if (global.isNotEmpty() || session.isNotEmpty() || local.isNotEmpty()) {
                true
            } else {
                false
            }
        } else {
            if (list.isNotEmpty()) {
                true
            } else {
                false
            }
        }
    }

    /**
     * 全选按钮，判断全部用户是否已经全部被选中
     */
    fun isSelectAll(
        globalList: List<GroupMemberInfo>,
        localList: List<GroupMemberInfo>,
        sessionList: List<GroupMemberInfo>,
        userList: List<GroupMemberInfoBean>,
        isSearch: Boolean
    ): Boolean {
        // Starts true and turns false on the first user that is unselected, not marked by
        // UserUtils.showFail and not the current user. Empty lists therefore count as all
        // selected. In the grouped branch, break leaves only the inner loop, but the result stays
        // false.
        var boolean = true
        if (isSearch) {
            for (global in globalList) {
                if (!global.select && !UserUtils.showFail(global) && global.userId != HaloUtils.getUserId()
                ) {
                    boolean = false
                    break
                }
            }
            for (local in localList) {
                if (!local.select && !UserUtils.showFail(local) && local.userId != HaloUtils.getUserId()) {
                    boolean = false
                    break
                }
            }
            for (session in sessionList) {
                if (!session.select && !UserUtils.showFail(session) && session.userId != HaloUtils.getUserId()) {
                    boolean = false
                    break
                }
            }
        } else {
            for (group in userList) {
                for (user in group.users) {
                    if (!user.select && !UserUtils.showFail(user) && user.userId != HaloUtils.getUserId()) {
                        boolean = false
                        break
                    }
                }
            }
        }
        return boolean
    }

    /**
     * 全部取消选中
     */
    fun removeAll() = _selectUser.clear()

    /**
     * 全选，将除自己后的全部用户加入已经选中列表
     */
    fun addAllSelectUser(users: List<GroupMemberInfo>) {
        // 过滤掉自己和已禁用的用户ID
        val filteredUsers = users.filter { user ->
            user.userId != HaloUtils.getUserId() && !disableUserIds.contains(user.userId)
        }
        // Self and ids in disableUserIds are filtered out before adding.
        _selectUser.addAll(filteredUsers)
    }

    /**
     * 是否显示全选按钮
     */
    fun showSelectAll(): Boolean {
        // Select-all is offered only in select mode, and never in remove or alt mode.
        return isSelectMember && !isRemoveMember && !isAlt
    }
}
