/*
 * Runs a group chat screen. In init it registers for user, group and media-call events from the
 * account's message manager, and in onCleared it removes all three. It turns those pushes into
 * Compose state such as membership, own role, group info, options, share link and call info, and
 * it wraps group actions like renaming, role changes, invites and leaving. queryGroupInfo starts
 * the loading and expects chat_id and sessionBean from BaseChatViewModel to be set already. Both
 * option pushes are written to the GroupUtils cache and read back into groupOptions. The flags and
 * the input status are then derived from groupOptions.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.GroupLinkCache
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.MediaCallActionChanged
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.bean.AddAdminBean
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.chat.viewmodel.groupAdminChanged as applyGroupAdminChanged
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.ui.compose.bean.GroupJoinsChangedBean
import com.im.halochat.ui.compose.bean.GroupNameChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsPartialChangedBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.bean.GroupStatusBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import com.im.halochat.ui.compose.chat.chatWidgets.detectMention
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*群聊 ViewModel*/
class GroupChatViewModel : BaseChatViewModel(), ChatUserEvent, ChatGroupEvent, ChatMediaCallEvent {
    /**
     * Log tag; only the debug line in groupInfoChanged uses it.
     */
    private val TAG = "GroupChatViewModel"

    private val messageManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
    }

    /**
     * The AccountHelper instance is looked up by the current user id at construction. onCleared
     * removes these same three registrations.
     */
    init {
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setGroupEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setMediaCallEvent(this)
    }

    var groupMembers by mutableIntStateOf(0) // 群成员
    /**
     * Set from role 1 in loadGroupMemberAndInfo, groupRoleChanged and updateGroupMemberRole; the
     * groupMembers push can only set it to true.
     */
    var isCreator by mutableStateOf(false) // 是否是群主
    var isAdmin by mutableStateOf(false) // 是否是管理员
    var joinRequestCount by mutableIntStateOf(0) // 群申请数量（需要群主和管理员权限才有）


    /**
     * queryGroupUrl first fills this from GroupLinkCache, then overwrites it with the server value
     * when that call succeeds.
     */
    var shareLink by mutableStateOf("") // 群分享链接

    // 群信息
    var groupData by mutableStateOf<GroupInfoBean?>(null)
    var creatorUser by mutableStateOf<UserInfo?>(null) // 群创建者
    var inviteUser by mutableStateOf<UserInfo?>(null)  // 群分享用户

    // 群状态
    var groupStatus by mutableIntStateOf(1)

    /**
     * A plain MutableList, so edits to it do not notify Compose. queryGroupInfo writes it from an
     * IO coroutine and the event handlers edit it in place.
     */
    val _membersList = mutableListOf<GroupMember>() // 所有群成员


    var groupMediaInfoBean by mutableStateOf<GroupMediaInfoBean?>(null)
    val membersMediaList = mutableStateListOf<String>() // 群通话会有用


    /**
     * The list starts with one null element, which is why every lookup uses it?.key;
     * reloadGroupOptionsFromCache clears it before refilling.
     */
    var groupOptions: SnapshotStateList<GroupOptionsChangedBean?> = mutableStateListOf(null) // 群选项设置
    /**
     * True only when the restrict_screenshot option has val 1; reloadGroupOptionsFromCache
     * recomputes it after every option reload.
     */
    var disScreen by mutableStateOf(false)
    /**
     * This flag and canDownLoad are read from GroupUtils again both after an option reload and in
     * groupRoleChanged, so a role change alone updates them.
     */
    var canEditGroupInfo by mutableStateOf(false) // 是否有权限编辑群信息.
    var canDownLoad by mutableStateOf(true) // 群设置下的是否允许下载.


    // 当前用户的群信息
    var groupMemberSelf: MutableState<GroupMember?> = mutableStateOf(null)
    /**
     * Bound to whichever user id is current the first time it is read; groupInfoChanged, quitGroup
     * and queryGroupUrl use it.
     */
    private val connectionsManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    }


    /**
     * Set when the own role becomes 0. While it is true, a later push with a non-zero own role
     * makes myGroupRoleChanged reload member and group info.
     */
    var isLeaveGroup = false

    /*查询群信息*/
    fun queryGroupInfo(session: Session) {
        // The member fetch runs in its own coroutine, and the calls below start without waiting
        // for it. A non-zero code or an empty list leaves _membersList and UserCache as they were.
        viewModelScope.launch(Dispatchers.IO) {
            // 拉取所有群成员存入缓存
            val membersCall = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                .fetchGroupMembers(chat_id, true)
            if (membersCall.code == 0) {
                @Suppress("UNCHECKED_CAST")
                val list = membersCall.data as List<GroupMember>?
                if (!list.isNullOrEmpty()) {
                    _membersList.clear()
                    _membersList.addAll(list)
                    // 指定该群的群成员.
                    UserCache.putAllGroupMembers(list)
                }
            }

        }
        queryGroupUrl()

        // Uses session.chat_id, with null becoming "", while the member fetch above uses the view
        // model's chat_id.
        loadGroupMemberAndInfo(session.chat_id ?: "")
        getGroupMediaInfoById(session.chat_id ?: "")
    }

    private fun loadGroupMemberAndInfo(chatId: String) {
        // The own record is read synchronously so isCreator is correct before either loader
        // starts. Any role other than 1, or no cached record, gives false.
        groupMemberSelf.value = GroupUtils.getGroupMemberFromCache(chatId)
        isCreator = groupMemberSelf.value?.role == 1
        viewModelScope.launch(Dispatchers.IO) {
            // Both loaders receive this view model and run in separate IO coroutines, so neither
            // waits for the other or has a fixed order.
            GroupMemberLoader(chatId, this@GroupChatViewModel).run()
        }
        viewModelScope.launch(Dispatchers.IO) {
            GroupInfoLoader(chatId, this@GroupChatViewModel).run()
        }
    }

    fun getGroupJoins() {
        val cId = chat_id
        if (cId.isNullOrEmpty()) return
        // Join requests are only fetched for the creator or an admin. An unparsable list leaves
        // joinRequestCount at its previous value and an empty list sets it to 0; three
        // pending requests give a count of 3.
        if (isCreator || isAdmin) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                    .getGroupJoins(chat_id)
                if (result.code == 0) {
                    val value: List<GroupMember>? = try {
                        GsonBuilder().create().fromJson<List<GroupMember>>(
                            result.data,
                            object : TypeToken<List<GroupMember>>() {}.type
                        )
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->${e.message}")
                        null
                    }
                    withContext(Dispatchers.Main) {
                        if (value != null) {
                            joinRequestCount = value.size
                        }
                    }
                }
            }
        }
    }

    /*查询群通话信息*/
    private fun getGroupMediaInfoById(gid: String) {
        // mediaCallStatusChanged also calls this to refresh call info.
        viewModelScope.launch(Dispatchers.IO) {
            fetchGroupMediaInfo(gid)
        }
    }


    // 群成员信息
    override fun groupMembers(list: GroupMembersList) {
        // Pushes for other groups are ignored. A null or empty increment returns before UserCache
        // or the list is touched.
        if (list.group_id != chat_id) return
        val increment = list.increment?.takeIf { it.isNotEmpty() } ?: return
        // Every item goes into UserCache, including items whose operation_type is 3.
        UserCache.putAllGroupMembers(list.increment)

        increment.forEach { item ->
            when (item.operation_type) {
                // Upsert by user_id. With [A, B], a type 1 item for C gives [A, B, C], and one for
                // B replaces B in its slot.
                1 -> {
                    val idx = _membersList.indexOfFirst { it.user_id == item.user_id }
                    if (idx != -1) _membersList[idx] = item else _membersList.add(item)
                }

                // Updates only an existing entry; a type 2 item for a user not in the list is
                // dropped.
                2 -> {
                    val idx = _membersList.indexOfFirst { it.user_id == item.user_id }
                    if (idx != -1) _membersList[idx] = item
                }

                // Removes every entry with that user_id.
                3 -> {
                    _membersList.removeAll { it.user_id == item.user_id }
                }

                else -> Log.w("GroupMember", "未知的 operation_type: ${item.operation_type}")
            }
            // Nothing in this loop sets isCreator back to false; loadGroupMemberAndInfo below
            // recomputes it from the cache.
            if (item.role == 1 && item.user_id == HaloUtils.getUserId()) {
                isCreator = true
            }

        }

        // Every applied increment re-reads the own member and restarts both loaders.
        loadGroupMemberAndInfo(chat_id ?: "")

        // 更新输入状态
        val selfMember = increment.find { it.user_id == HaloUtils.getUserId() }
        val newState = when (selfMember?.role) {
            0 -> 2
            else -> if (GroupUtils.canSendMessage(list.group_id ?: "")) 1 else 3
        }
        setInputStatus(newState)
    }

    /*群描述改变*/
    override fun groupDesChanged(bean: GroupDesChangeBean) {
        // A description push before groupData has loaded is dropped, not kept for later.
        if (bean.group_id == chat_id && groupData != null) {
            groupData = groupData?.copy(description = bean.description)
        }
    }

    override fun groupAdminChanged(bean: GroupAdminChangedBean) {
        // The base handling runs first. applyGroupAdminChanged is the imported top-level
        // groupAdminChanged, renamed so the call does not resolve to this override, and it runs on
        // IO.
        super.groupAdminChanged(bean)
        viewModelScope.launch(Dispatchers.IO) {
            applyGroupAdminChanged(bean)
        }

    }

    //群名改变
    override fun groupNameChanged(bean: GroupNameChangedBean) {
        // The pushed bean is not read. The session for chat_id is fetched again, and only its name
        // and avatar are copied into sessionBean on Main. A null sessionBean stays null.
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.getSessionById(chat_id)
            if (result.code == 0) {
                val chatInfo = GsonTools.parseResponseBean2<Session>(result.data)
                chatInfo?.let { newSession ->
                    withContext(Dispatchers.Main) {
                        sessionBean = sessionBean?.copy(
                            name = newSession.name,
                            avatar = newSession.avatar
                        )
                    }
                }
            }
        }

    }

    /*群信息改变*/
    override fun groupInfoChanged(bean: GroupInfoChangedBean) {
        Log.d(TAG, "groupInfoChanged: ++++++++++++++++++++++++ 001 ${chat_id} , ${bean}")
        // Returns when the push has no data or belongs to another group.
        if (bean.data == null || bean.group_id != chat_id) return
        viewModelScope.launch(Dispatchers.IO) {
            // The pushed creator_uid and status are applied at once. Copying a null groupData
            // gives null, so nothing changes before group info has loaded.
            bean.data?.let {
                groupData = groupData?.copy(
                    creator_uid = it.creator_uid,
                    status = it.status,
                )
            }
            // Server values for creator_uid, status, group_id and group_name then replace the
            // pushed ones. A non-zero code keeps the pushed values.
            val result = connectionsManager.fetchGroupInfoAwait(bean.group_id ?: "")
            if (result.code == 0) {
                GsonTools.parseResponseBean2<GroupInfoBean>(result.data)?.let {
                    groupData = groupData?.copy(
                        creator_uid = it.creator_uid,
                        status = it.status,
                        group_id = it.group_id,
                        group_name = it.group_name
                    )
                }
            }
        }
    }


    /**
     * A null cache result leaves groupOptions untouched, including its initial null element. A
     * non-null result replaces the whole list and then recomputes every derived flag.
     */
    fun reloadGroupOptionsFromCache() {
        GroupUtils.getOptionsCache(chat_id) { result ->
            result?.let { list ->
                groupOptions.clear()
                list.forEach {
                    groupOptions.add(
                        GroupOptionsChangedBean(it.gid, it.key, it.`val`)
                    )
                }

                // With options send_message=2 and restrict_screenshot=1, disScreen becomes true.
                // Without a restrict_screenshot entry, it becomes false.
                disScreen = groupOptions.find { it?.key == "restrict_screenshot" }?.`val` == 1


                canEditGroupInfo = GroupUtils.canEditGroupInfo(chat_id)
                canDownLoad = GroupUtils.getCanDownload(chat_id)

                // Has to come after the refill, because changeSpeakState looks up send_message in
                // groupOptions.
                changeSpeakState()
            }
        }
    }

    override fun groupOptionsChanged(bean: List<GroupOptionsChangedBean>) {
        // An empty push changes nothing; the cache and groupOptions keep their previous contents.
        if (bean.isNotEmpty()) {
            // The new options are written to the local store first, because
            // reloadGroupOptionsFromCache reads them back from that cache.
            GroupUtils.setLocalOptions(chat_id, bean.toMutableList())
            reloadGroupOptionsFromCache()
        }
    }

    /**
     * A partial change takes the same path as a full one: the given list goes through
     * setLocalOptions and then the cache is reloaded.
     */
    override fun groupOptionsPartialChanged(bean: List<GroupOptionsChangedBean>) {
        if (bean.isNotEmpty()) {
            GroupUtils.setLocalOptions(chat_id, bean.toMutableList())
            reloadGroupOptionsFromCache()
        }
    }

    /*切换禁言状态*/
    private fun changeSpeakState() {

        // Without a send_message option or a cached own member, the coroutine returns and the
        // input status stays as it was.
        viewModelScope.launch(Dispatchers.IO) {
            val canNotSend =
                groupOptions.find { it?.key == "send_message" }
                    ?: return@launch
            val memberBean =
                GroupUtils.getGroupMember(chat_id) ?: return@launch
            // Traced mapping: val 1 gives 1 for every role. val 2 gives 3 for roles 3 and 4 and 1
            // for any other role. Any other val gives 1. For example, send_message=2 with role 4
            // gives 3, and with role 2 gives 1.
            if (canNotSend.`val` == 1) {
                if (memberBean.role == 3) {
                    setInputStatus(1)
                    return@launch
                }
                if (memberBean.role == 4) {
                    setInputStatus(1)
                    return@launch
                }
            }

            if (canNotSend.`val` == 2) {
                if (memberBean.role == 3) {
                    setInputStatus(3)
                } else if (memberBean.role == 4) {
                    setInputStatus(3)
                } else {
                    setInputStatus(1)
                }
            } else {
                setInputStatus(1)
            }
        }
    }

    override fun groupStatus(bean: GroupStatusBean) {
        // The whole handler, state writes included, runs inside the IO coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            if (bean.group_id != chat_id) return@launch

            when (bean.status) {
                // In the off case the GroupMember.GROUP_MEMBER_ROLE_DEL constant is passed to
                // setInputStatus. An unknown status is only logged, and groupStatus keeps its
                // value.
                GroupStatusBean.GROUP_STATUS_OFF -> {
                    groupStatus = GroupStatusBean.GROUP_STATUS_OFF
                    setInputStatus(GroupMember.GROUP_MEMBER_ROLE_DEL)
                }

                GroupStatusBean.GROUP_STATUS_ON -> {
                    groupStatus = GroupStatusBean.GROUP_STATUS_ON
                    setInputStatus(1)
                }

                else -> Log.w(
                    "GroupStatus",
                    "未知的 group_status: ${bean.status}"
                )
            }
        }
    }

    override fun mediaCallStatusChanged(event: MediaCallStatusChanged) {
        // Only events for this chat with ope_type 119 refetch call info; all others are ignored.
        if (event.chat_id != chat_id) return
        if (event.ope_type != 119) return
        getGroupMediaInfoById(event.chat_id ?: "")
    }


    /**
     * Answers from the current isCreator state.
     */
    override fun isGroupCreator() = isCreator


    /*更新群描述*/
    fun updateGroupDescription(
        description: String,
        succeed: () -> Unit, fail: () -> Unit
    ) {
        // With no group info loaded, this returns without showing loading or calling either
        // callback.
        if (groupData == null) return
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                .setGroupDescription(chat_id, description)
            // groupData is checked again after the request; if it is null by then, fail runs even
            // when the code is 0.
            if (result.code == 0 && groupData != null) {
                withContext(Dispatchers.Main) {
                    groupData = groupData?.copy(description = description)
                    succeed()
                }
            } else {
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
            // Loading is dismissed from the IO coroutine after whichever callback ran.
            LoadingUtils.getInstance().dismissLoading()
        }
    }


    /*更新管理员/解除*/
    fun updateGroupMemberRole(
        ids: List<String>,
        role: Int,
        callback: (Boolean) -> Unit = {}
    ) {
        // launch is given no dispatcher, so the body and the callback run on viewModelScope's
        // default dispatcher.
        try {
            viewModelScope.launch {
                // The ids go to GroupUtils as a JSON array string.
                val listData = GsonTools.toJson(ids)
                val result = GroupUtils.updateGroupMemberRole(chat_id, listData, role)
                val bean = try {
                    val type = object : TypeToken<AddAdminBean>() {}.type
                    JSONUtil.toBean(result.data, type!!) as AddAdminBean?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                    null
                }
                // Success needs code 0 and an empty or absent update_fail_list. The own member
                // state takes the requested role when ids include this user: 1 sets isCreator and 2 sets isAdmin.
                if (result.code == 0 && bean?.update_fail_list.isNullOrEmpty()) {
                    // For example, ids containing this user with role 3 sets the own role to 3 and
                    // clears both isCreator and isAdmin. Ids without this user only report
                    // success.
                    if (HaloUtils.getUserId() in ids) {
                        groupMemberSelf.value = groupMemberSelf.value?.copy(role = role)
                        isCreator = role == 1
                        isAdmin = role == 2
                    }
                    Log.e("efklkefjlkjrejflerg", "f;erof;erkrjegkljreg ${groupMemberSelf.value?.role}")
                    callback(true)
                } else {
                    callback(false)
                }
            }

        } catch (e: Exception) {
            callback(false)
            e.printStackTrace()
        }


    }


    fun quitGroup(clear: Boolean, onComplete: () -> Unit = {}) {
        // Without a session chat id, nothing runs and onComplete is never called.
        val sid = sessionBean?.chat_id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val op = connectionsManager.quitGroup(sid)
            // The session is hidden whenever clear is set, before the quit result is checked, so
            // this also happens on failure.
            if (clear) {
                SessionRepository.hideSession(sid, true)
            }
            // onComplete is called from the IO coroutine. On failure only a toast shows on Main.
            if (op.isSuccess) {
                onComplete()
            } else {
                withContext(Dispatchers.Main) {
                    Toast.makeText(Constance.context, "Failed to leave the group", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    fun queryGroupUrl() {
        // A cached link appears immediately; the request below refreshes both the cache and
        // shareLink.
        val cacheUrl = GroupLinkCache.get(chat_id)
        if (cacheUrl.isNullOrEmpty().not()) {
            shareLink = cacheUrl ?: ""
        }

        viewModelScope.launch(Dispatchers.IO) {
            val map: MutableMap<String, Any?> = HashMap()
            map["group_id"] = chat_id
            val json = GsonTools.toJson(map)
            // The body is the JSON object {"group_id": chat_id}.
            val result = connectionsManager.haloPost("/api/v1/user/share", body = json.toByteArray())
            if (result.code == 0) {
                val data = try {
                    val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                    JSONUtil.toBean(result.data, type!!) as CommonResult<ShareUrlBean>?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                    null
                }
                // Needs code 0 on the call, code 1 in the envelope and non-null data. Otherwise
                // shareLink keeps the cached value or "".
                if (data != null && data.code == 1 && data.data != null) {
                    GroupLinkCache.put(chat_id, "${(data.data as ShareUrlBean).url}")
                    withContext(Dispatchers.Main) {
                        shareLink = "${(data.data as ShareUrlBean).url}"
                    }
                }
            }
        }
    }


    /*更新组头像*/
    fun updateAvatar(uri: Uri, succeed: () -> Unit, fail: () -> Unit) {
        // Loading is shown here, and both callbacks are passed on to uploadAndUpdateAvatar inside
        // the coroutine.
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch {
            uploadAndUpdateAvatar(uri, succeed, fail)
        }
    }

    fun updateGroupName(
        title: String,
        succeed: () -> Unit, fail: () -> Unit
    ) {
        // With no session, this returns without loading or callbacks.
        if (sessionBean == null) return
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            // The current avatar, or "" if there is none, is sent with the new title; locally only
            // the name is updated.
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.setGroupInfo(
                chat_id, title, sessionBean?.avatar ?: ""
            )
            if (result.code == 0 && sessionBean != null) {
                withContext(Dispatchers.Main) {
                    sessionBean = sessionBean?.copy(name = title)
                    succeed()
                }
            } else {
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
            LoadingUtils.getInstance().dismissLoading()
        }
    }

    /**
     * Delegates to the base implementation only; the same holds for the other one-line overrides
     * below.
     */
    override fun blockUserListUpdate(blockUsers: List<String>) {
        super.blockUserListUpdate(blockUsers)
    }
    override fun groupOptionsChanged(bean: GroupOptionsChangedBean) {
        super.groupOptionsChanged(bean)
    }
    override fun myGroupRoleChanged(bean: GroupMember) {
        // The base handling runs first. Pushes for other groups stop here.
        super.myGroupRoleChanged(bean)
        if (bean.group_id == chat_id) {
            bean.run {
                val gid = bean.group_id ?: ""
                // The member is stored before groupRoleChanged, so the GroupUtils lookups inside
                // it and in changeSpeakState run after the store. For example, a role 0 push
                // followed by a role 3 push makes the second one reload member and group info.
                GroupUtils.updateGroupMember(gid, this)

                groupRoleChanged(this)

                if (role == 0) {
                    isLeaveGroup = true
                } else {
                    if (isLeaveGroup) {
                        loadGroupMemberAndInfo(chatId = chat_id ?: "")
                    }
                }
            }
        }
    }

    override fun userProfile(user: Map<String, Any>) {
        super.userProfile(user)
    }
    override fun userStateChanged(state: UserState) {
        super.userStateChanged(state)
    }

    override fun groupOptionsPartialChanged(bean: GroupOptionsPartialChangedBean) {
        super.groupOptionsPartialChanged(bean)
    }

    override fun userListNew(list: List<UserInfo>) {
        super.userListNew(list)
    }



    fun inviteGroupMembers(inviteMembers: List<String>) {
        // No-op while group info is unloaded or the list is empty; loading is only shown after
        // both checks.
        if (groupData == null) return
        if (inviteMembers.isEmpty()) return
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            // The value named encrypted is true only when the enter_audit option has val 1; self
            // is true for own roles 3 and 4.
            val encrypted = ((GroupUtils.getGroupOptions(chat_id))?.find {
                it?.key == "enter_audit"
            })?.`val` == 1
            val selfBean = GroupUtils.getGroupMember(chat_id)
            val self = selfBean != null && (selfBean.role == 3 || selfBean.role == 4)
            // The direct invite is used unless both are true. enter_audit=1 with role 4 takes the
            // link path, while enter_audit=1 with role 2 invites directly.
            if (!encrypted || !self) { // 正常模式
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                    .inviteGroupMembers(chat_id, inviteMembers)
                // A code of 0 shows nothing; only failures reach the toasts.
                if (result.code != 0) {
                    val op = try {
                        val type = object : TypeToken<CommonResult<Any?>>() {}.type
                        JSONUtil.toBean(result.data, type!!) as CommonResult<Any?>?
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->${e.message}")
                        null
                    }
                    // The error field of the envelope is parsed a second time as a CheckResult.
                    // Only code 14015 gets its own toast; everything else, including parse
                    // failures, shows the generic one.
                    if (op?.error != null) {
                        val checkBean = try {
                            val type = object : TypeToken<CheckResult>() {}.type
                            JSONUtil.toBean(op.error, type!!) as CheckResult?
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->${e.message}")
                            null
                        }
                        if (checkBean != null && checkBean.code == 14015) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(Constance.context, "Unable to invite this user", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(Constance.context, "Invite failed", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(Constance.context, "Invite failed", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                // 构造链接
                var shareUrl = ""
                // Builds the share link the same way queryGroupUrl does, but neither caches it nor
                // sets shareLink. On failure shareUrl stays "" and the message is still sent.
                val map: MutableMap<String, Any?> = HashMap()
                map["group_id"] = chat_id
                val json = GsonTools.toJson(map)
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                    .haloPost("/api/v1/user/share", body = json.toByteArray())
                if (result.code == 0) {
                    val data = try {
                        val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                        JSONUtil.toBean(result.data, type!!) as CommonResult<ShareUrlBean>?
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->${e.message}")
                        null
                    }
                    if (data != null && data.code == 1 && data.data != null) {
                        withContext(Dispatchers.Main) {
                            // withContext suspends until this assignment is done, so the template
                            // below sees the fetched URL.
                            shareUrl = "${(data.data as ShareUrlBean).url}"
                        }
                    }
                }
                // A null groupData or group_name is rendered as the text null by the string
                // template.
                val SHARE_MSG = "I'm in the ${groupData?.group_name} group, join us here: $shareUrl"
                // 构建消息
                val itemBean = MessageItemBean().apply {
                    payload = GsonTools.toJson(PayLoadBean(SHARE_MSG, ArrayList(detectLinks(SHARE_MSG))))
                    payload_type = 1
                    link_msg_id = ""
                }

                // Each invitee gets the message in a private chat. The existing session is looked
                // up through SessionUtils.getChatId, and createChat is used when none parses. The
                // local chat_id shadows the property.
                for (i in inviteMembers) { //私聊邀请进群
                    val rc = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.getSessionById(SessionUtils.getChatId(i))
                    val resultSession =
                        if (rc.code == 0) {
                            try {
                                val type = object : TypeToken<Session>() {}.type
                                JSONUtil.toBean(rc.data, type!!) as Session?
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->${e.message}")
                                null
                            }
                        } else null
                    val chat_id = if (resultSession != null) {
                        resultSession.chat_id ?: ""
                    } else {
                        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.createChat(i)?.chat_id ?: ""
                    }
                    // The resolved chat id goes into two arguments. The last argument is 2 when
                    // the "encrypted" preference is true, which is its default, and 1 otherwise.
                    AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.sendChatMsg(
                        itemBean.payload ?: "",
                        if (itemBean.payload_type == 0) 1 else itemBean.payload_type,
                        chat_id,
                        chat_id,
                        null,
                        0,
                        false,
                        arrayListOf(),
                        "",
                        arrayListOf(),
                        "",
                        if (LocalDataHelper.getInstance(Constance.context)
                                .getBoolean("encrypted", true)
                        ) 2 else 1
                    )
                }
                // Shown after the loop no matter how the individual sends went.
                withContext(Dispatchers.Main) {
                    Toast.makeText(Constance.context, "Invitation sent", Toast.LENGTH_SHORT).show()
                }
            }
            // Runs after both the direct path and the link path.
            LoadingUtils.getInstance().dismissLoading()
        }
    }


    /**
     * Only this group's pushes apply. A role other than 1 or 2 clears both flags. Role 0 sets the
     * input status to 2, as groupMembers does; any other role goes through changeSpeakState.
     */
    internal fun groupRoleChanged(bean: GroupMember) {
        if (bean.group_id != chat_id) return
        // 设置自己的角色
        isCreator = bean.role == 1
        isAdmin = bean.role == 2
        canEditGroupInfo = GroupUtils.canEditGroupInfo(chat_id)
        canDownLoad = GroupUtils.getCanDownload(chat_id)

        if (bean.role == 0) setInputStatus(2) else changeSpeakState()
    }



    override fun groupOwnerChanged(bean: GroupOwnerTransferBean) {
        // The base handling runs first. The new owner gets role 1, the operator gets role 3 and
        // all other members are copied unchanged. If groupData is null it stays null.
        super.groupOwnerChanged(bean)
        viewModelScope.launch(Dispatchers.IO) {
            // 更新本地群信息
            val modifyGroup = groupData?.copy(creator_uid = bean.new_owner_id)
            // 更新本地群成员信息
            val modifyGroupMembers = _membersList.map {
                if (it.user_id == bean.new_owner_id) {
                    it.copy(role = 1)
                } else if (it.user_id == bean.operator_user_id) {
                    it.copy(role = 3)
                } else {
                    it
                }
            }

            // The rebuilt values are swapped in on Main. Because _membersList is a plain list, the
            // swap alone does not trigger recomposition.
            withContext(Dispatchers.Main) {
                groupData = modifyGroup
                _membersList.clear()
                _membersList.addAll(modifyGroupMembers)
            }
        }

    }

    override fun mediaCallback(callBean: CallBean) {
        super.mediaCallback(callBean)
    }

    override fun mediaCallActionChanged(changed: MediaCallActionChanged) {
        super.mediaCallActionChanged(changed)
    }

    override fun myGroupJoinsChanged(bean: GroupJoinsChangedBean) {
        super.myGroupJoinsChanged(bean)
        // getGroupJoins still checks the creator or admin flag itself, so a matching push can
        // still fetch nothing.
        if (bean.group_id == chat_id) {
            getGroupJoins()
        }
    }



    /**
     * The base payload is kept, and mentions found in its final content are appended after its
     * existing entities. One link entity plus two mentions gives three entities, with the link
     * first.
     */
    override fun buildPayLoad(text: String, atInfoList: List<Entity>, isMix: Boolean): PayLoadBean {
        val payLoadBean = super.buildPayLoad(text, atInfoList, isMix)
        val mentionList = detectMention(payLoadBean.content, atInfoList, true)
        payLoadBean.apply {
            this.entities = this.entities.toMutableList().apply {
                addAll(mentionList)
            }
        }
        return payLoadBean
    }



    /**
     * Removes the three event registrations made in init.
     */
    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeMediaEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this@GroupChatViewModel)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeGroupEvent(this@GroupChatViewModel)
    }

    override fun messageStatusChange(messageStatusChangedBean: MessageStatusChangedBean) {
        super.messageStatusChange(messageStatusChangedBean)

        // 角色 4 的成员在状态 103 时转为角色 3.
        if (groupMemberSelf.value?.role == 4 && messageStatusChangedBean.status == 103) {
            // Uses the default no-op callback, so a failed request is silent and the own role
            // changes only on success.
            updateGroupMemberRole(listOf(HaloUtils.getUserId()), 3)
        }
    }

}
