/*
 * Backs the group settings screen. It holds the group's info, member list, the current user's
 * role, share link, contacts flag, options and session as Compose state, and changes them through
 * the signed-in account's connections and message managers. Most operations launch on
 * Dispatchers.IO and call a manager method that returns a result code, with 0 mostly meaning
 * success. They then switch to Dispatchers.Main to write state or show a toast. queryGroupInfo is
 * the main entry point: it seeds groupData from a Session, then loads members, server group info,
 * the share link and the contacts flag. ChatGroupEvent and ChatUserEvent pushes patch the same
 * state; those listeners are registered in init and removed in onCleared. Some methods key on gid
 * and others on groupData.gid or session.chat_id, so all three are expected to name the same
 * group.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.cache.GroupLinkCache
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.OperationType
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionOperateChangedBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.setOnOperate
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.sdk.im.ConnectionsManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.chat.dailog.WheelTimeView
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.repository.ChatRepository
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import com.im.halochat.ui.compose.group.groupSetting.groupOwnerChanged as applyGroupOwnerChanged
import com.lxj.xpopup.XPopup
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class GroupSettingsViewModel @Inject constructor():
    BaseViewModle<GroupSettingsAction, GroupSettingsState, GroupSettingsEffect>(), ChatGroupEvent, ChatUserEvent, ChatMessageEvent {

    /**
     * Starts null, and every mutating group call returns early while it is null. queryGroupInfo
     * first fills it from the session's id, name and avatar, and later replaces it with the
     * server's GroupInfoBean.
     */
    var groupData by mutableStateOf<GroupInfoBean?>(null)
    /**
     * Backing list of the visible members. queryGroupMembers replaces it wholesale, groupMembers
     * merges into it, and userListNew edits its entries in place; members exposes it read-only.
     */
    internal val _members = mutableStateListOf<GroupMember>()
    val members: List<GroupMember> get() = _members

    /**
     * The signed-in user's role in this group, derived from a role number: 1 is owner, 2 is admin
     * and anything else is general.
     */
    var memberType by mutableStateOf<MemberType>(MemberType.general)
    /**
     * Empty until queryGroupUrl finds a cached or freshly fetched link.
     */
    var shareLink by mutableStateOf<String>("")

    /**
     * Replaced by copy rather than mutated, so each change of operate or expire_duration is a new
     * value for Compose to observe.
     */
    var session by mutableStateOf<Session?>(null)

    /**
     * Not assigned in this class. queryGroupUrl, getGroupOptions, getUserRole and
     * myGroupRoleChanged read it, so the caller sets it before those run.
     */
    var gid: String = ""

    var showTransferSuccessToast by mutableStateOf(false)

    /**
     * True when the group is in the user's contacts. It is set by queryGroupInContacts and by the
     * add and remove calls.
     */
    var isSavedContacts by mutableStateOf(false)

    /**
     * Holds the raw role number rather than a MemberType. getUserRole sets it to 3 when no member
     * is found.
     */
    var owner by mutableStateOf<Int?>(null)

    /**
     * Resolved once, on first use, for the user id that is current at that moment.
     */
    internal val connectionsManager: ConnectionsManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).getConnectionsManager()
    }
    internal val messageManager: MessageManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager()
    }

    /**
     * Registration comes before LoadData, so pushes that arrive during loading already reach this
     * object.
     */
    init {
        AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager().setGroupEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager().setUserEvent(this)

        sendAction(GroupSettingsAction.LoadData)
    }

    /**
     * Removes the same two listeners that init registered, so the message manager stops calling
     * into a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager().removeUserEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager().removeGroupEvent(this)
    }

    /**
     * Full option pushes. The beans are stored under the session's chat id, then groupOptions is
     * reloaded from the cache under gid, so the refresh only shows them when both ids name the
     * same group. An empty list is ignored.
     */
    override fun groupOptionsChanged(bean: List<GroupOptionsChangedBean>) {
        if (bean.isNotEmpty()) {
            val localChatId = session?.chat_id.orEmpty()
            GroupUtils.setLocalOptions(localChatId, bean.toMutableList())
            getGroupOptions()
        }
    }

    /**
     * Handled the same way as groupOptionsChanged: stored under the session's chat id, then
     * reloaded under gid.
     */
    override fun groupOptionsPartialChanged(bean: List<GroupOptionsChangedBean>) {
        if (bean.isNotEmpty()) {
            val localChatId = session?.chat_id.orEmpty()
            GroupUtils.setLocalOptions(localChatId, bean.toMutableList())
            getGroupOptions()
        }
    }

    /**
     * Sends the new title together with the current avatar, so only the name changes. On code 0,
     * groupData is copied with the new name on the main thread before succeed runs; any other code
     * calls fail. The loading dialog is dismissed after either branch.
     */
    fun updateGroupName(title: String, succeed: () -> Unit, fail: () -> Unit) {
        if (groupData == null) return

        LoadingUtils.getInstance().showLoading()

        viewModelScope.launch(Dispatchers.IO) {
            val result = connectionsManager.setGroupInfo(groupData?.gid ?: "", title, groupData?.avatar ?: "")

            // groupData is checked again because it may have changed while the request ran. If it
            // became null, the call is reported through fail even when the server accepted it.
            if (result.code == 0 && groupData != null) {
                val data = groupData as GroupInfoBean

                withContext(Dispatchers.Main) {
                    groupData = data.copy(group_name = title)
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
     * Same flow as updateGroupName, but only the description is sent and copied into groupData.
     */
    fun updateGroupDescription(description: String, succeed: () -> Unit, fail: () -> Unit) {
        if (groupData == null) return

        LoadingUtils.getInstance().showLoading()

        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.setGroupDescription(groupData?.gid ?: "", description)

            if (result.code == 0 && groupData != null) {
                val data = groupData as GroupInfoBean

                withContext(Dispatchers.Main) {
                    groupData = data.copy(description = description)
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
     * The current group name is resent with the new avatar.
     */
    fun updateAvatar(uri: Uri, succeed: () -> Unit, fail: () -> Unit) {
        // The coroutine below runs on viewModelScope's main dispatcher. This method does not
        // dismiss the loading dialog it shows here.
        LoadingUtils.getInstance().showLoading()

        viewModelScope.launch {
            uploadAvatar(uri, this@GroupSettingsViewModel, succeed, fail)
        }
    }

    /**
     * "add" makes the listed members admins (role 2), any other action regular members (role 3).
     */
    override fun groupAdminChanged(bean: GroupAdminChangedBean) {
        // Role edits run on Dispatchers.IO.
        viewModelScope.launch(Dispatchers.IO) {
            handleGroupAdminChanged(bean)
        }
    }

    /**
     * The new owner gets role 1 and the operator (the old owner) role 3.
     */
    override fun groupOwnerChanged(bean: GroupOwnerTransferBean) {
        // The aliased top-level function is called here. An unqualified groupOwnerChanged(bean)
        // would resolve to this override and call itself.
        viewModelScope.launch(Dispatchers.IO) {
            applyGroupOwnerChanged(bean)
        }
    }

    /**
     * Pushes for other groups, and pushes that add no members, are ignored.
     */
    override fun groupMembers(list: GroupMembersList) {
        if (groupData?.gid == list.group_id) {
            if (!list.increment.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.IO) {
                    val increment = list.increment.orEmpty()

                    // Profiles are resolved for the added user ids. Items without a user_id are
                    // left out of the lookup.
                    val result = connectionsManager.resolveUsersInfo(
                        increment.mapNotNull { it.user_id },
                        true
                    )

                    // If the lookup fails or returns nothing, the whole increment is dropped and
                    // the visible list stays as it was.
                    if (result.code == 0 && !result.data.isNullOrEmpty()) {
                        val userList = result.data?.filterNotNull()
                        // Each increment item is filled in place from the profile with the same
                        // user_id. Items with no matching profile keep their own fields.
                        increment.forEach {
                            val id = it.user_id.orEmpty()

                            userList?.firstOrNull { u -> id == u.user_id }?.let { u ->
                                it.avatar = u.avatar.orEmpty()
                                it.name = u.name.orEmpty()
                                it.username = u.username.orEmpty()
                                it.first_name = u.first_name.orEmpty()
                                it.last_name = u.last_name.orEmpty()
                                it.avatar_color = u.avatar_color.orEmpty()
                            }
                        }

                        // The increment is merged into the visible list; an existing entry for the
                        // same user is replaced by its increment item.

                        withContext(Dispatchers.Main) {
                            // Example: members [A, B] and increment [B', C] give [A, B', C] before
                            // sorting.
                            val merged = _members.filter { m ->
                                increment.none { inc -> inc.user_id == m.user_id }
                            } + increment
                            // sortGroupMembers decides the order, and any nulls it returns are
                            // dropped before the list is swapped.
                            val sortedMembers =
                                UserUtils.sortGroupMembers(merged).filterNotNull()
                            // clear followed by addAll on the main thread replaces the contents
                            // while keeping the same SnapshotStateList that members exposes.
                            _members.clear()
                            _members.addAll(sortedMembers)
                        }
                    }
                }
            }
        }
    }

    /**
     * The ChatGroupEvent default runs first. The group check then limits the cache update and role
     * change to the group in gid.
     */
    override fun myGroupRoleChanged(bean: GroupMember) {
        super<ChatGroupEvent>.myGroupRoleChanged(bean)
        if (bean.group_id == gid) {
            GroupUtils.updateGroupMember(gid, bean)
            groupRoleChanged(bean)
        }
    }

    /**
     * Writes both owner (the raw number) and memberType. For example, role 2 gives owner = 2 and
     * MemberType.admin, and a null role gives MemberType.general.
     */
    internal fun groupRoleChanged(member: GroupMember) {
        owner = member.role
        if (owner == 1) {
            memberType = MemberType.owner
        } else if (owner == 2) {
            memberType = MemberType.admin
        } else {
            memberType = MemberType.general
        }
    }

    /**
     * A push for another group leaves groupData untouched, and a null groupData stays null.
     */
    override fun groupDesChanged(bean: GroupDesChangeBean) {
        if (bean.group_id == groupData?.gid) {
            Log.d("TAG", "queryGroupInfo: ++++++++++++++++++++++++ ${bean.description}")
            groupData = groupData?.copy(
                description = bean.description
            )
        }
    }

    /**
     * Runs on the main thread and edits each existing entry whose user_id matches a pushed
     * profile. Unknown users are not added, and the list itself is not replaced.
     */
    override fun userListNew(userInfoList: List<UserInfo>) {
        viewModelScope.launch(Dispatchers.Main) {
            if (userInfoList.isNotEmpty()) {
                _members.forEachIndexed { index, it ->
                    userInfoList.forEach { x ->
                        if (it.user_id == x.user_id) {
                            _members[index].name = x.name.orEmpty()
                            _members[index].username = x.username.orEmpty()
                            _members[index].avatar = x.avatar.orEmpty()
                            _members[index].first_name = x.first_name.orEmpty()
                            _members[index].last_name = x.last_name.orEmpty()
                            _members[index].avatar_color = x.avatar_color.orEmpty()
                        }
                    }
                }
            }
        }
    }

    /**
     * LoadData emits Loading; a button click shows its id in a toast.
     */
    override fun onAction(
        action: GroupSettingsAction,
        currentState: GroupSettingsState?
    ) {
        when (action) {
            GroupSettingsAction.LoadData -> {
                emitState { onActionLoadingState() }
            }

            is GroupSettingsAction.OnButtonClicked -> {
                emitEffect { onActionShowToast(action) }
            }

        }
    }

    /**
     * Loads everything the screen needs for one session. The session is stored, refreshed from the
     * message manager and turned into a placeholder groupData. Members, server group info, share
     * link and contacts flag are then each loaded by their own coroutine, so their results can
     * land in any order.
     */
    fun queryGroupInfo(session: Session?) {
        if (session == null) return

        // A missing chat id still goes on; only a blank one stops here
        if (session.chat_id?.isBlank() == true) return

        // Stored at once, so calls that depend on the session work before the refresh below
        // completes.
        this.session = session

        session.chat_id?.let { chatId ->
            viewModelScope.launch(Dispatchers.IO) {
                // The stored session is replaced only when the lookup returns code 0 and a body
                // that parses as a Session. Otherwise the passed session stays.
                val result = messageManager.getSessionById(chatId)

                if (result.code == 0 && !result.data.isNullOrEmpty()) {
                    val parsed: Any? = try {
                        val type = object : TypeToken<Session>() {}.type
                        JSONUtil.toBean(result.data, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }

                    (parsed as Session?)
                        ?.let { data ->
                            withContext(Dispatchers.Main) {
                                this@GroupSettingsViewModel.session = data
                            }
                        }
                }
            }
        }

        // Captured for the IO coroutine below. A null chat id becomes an empty string here and in
        // groupData.
        val groupId = session.chat_id.orEmpty()

        // Placeholder built from the session, so the screen has a name and avatar before the
        // server answers.
        groupData = GroupInfoBean(
            gid = session.chat_id.orEmpty(),
            group_name = session.name.orEmpty(),
            avatar = session.avatar.orEmpty()
        )

        emitState { queryGroupInfoEmptyState() }

        // true is passed through unchanged as isKipLoal to fetchGroupMembers.
        queryGroupMembers(session.chat_id.orEmpty(), true)

        viewModelScope.launch(Dispatchers.IO) {
            val result = connectionsManager.fetchGroupInfo(groupId, true)

            // Both 0 and 200 count as success here. Any other code leaves groupData as the
            // placeholder and skips the second state emission.
            if (result.code != 0 && result.code != 200) {
                return@launch
            }

            // The body is parsed as a generic map only to tell an absent autodestruct_time from a
            // present one.
            val data: Map<String, Any?>? = JSONUtil.toBean(result.data, object : TypeToken<Map<String, Any?>>() {}.type)

            // An absent key keeps the session's current value; a non-numeric autodestruct_time
            // becomes 0.
            if (data?.containsKey("autodestruct_time") == true) {
                // Example: 86400 or 86400.0 gives 86400L, since any Number is accepted, while a
                // string value gives 0.
                val autodestructTime =
                    (data["autodestruct_time"] as? Number)?.toLong() ?: 0L

                withContext(Dispatchers.Main) {
                    this@GroupSettingsViewModel.session =
                        this@GroupSettingsViewModel.session?.copy(expire_duration = autodestructTime)
                }
            }

            // A body that doesn't parse leaves groupData as it was. A parsed body replaces it
            // whole, including gid. This write happens on the IO dispatcher.
            val info: GroupInfoBean? = JSONUtil.toBean(result.data, object : TypeToken<GroupInfoBean>() {}.type)
            if (info != null) {
                groupData = info
            }

            // Emitted again so the state follows the server's group info.
            emitState { queryGroupInfoEmptyState() }
        }

        // queryGroupUrl keys on gid, not on this session.
        queryGroupUrl()
        // At this point groupData holds the session's id, unless the server info above has already
        // replaced it.
        queryGroupInContacts(groupData?.gid ?: "")
    }

    /**
     * Loads members and their profiles, then replaces the whole list. Any failed step returns with
     * no change to members or memberType: a non-zero code, an empty member list or a failed
     * profile lookup.
     */
    fun queryGroupMembers(chat_id: String, isKipLoal: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = connectionsManager.fetchGroupMembers(chat_id, isKipLoal)

            if (result.code != 0) return@launch

            val groupMembers = result.data

            if (groupMembers.isNullOrEmpty()) return@launch

            val profiles = connectionsManager.resolveUsersInfo(
                groupMembers.map { it.user_id ?: "" },
                true
            )

            if (profiles.code != 0) return@launch

            // Stays general if the current user is not among the returned members.
            var currentUserRole = MemberType.general

            // Profiles are keyed by user_id. A member without a profile keeps the fields it came
            // with.
            val profileMap = profiles.data
                ?.associateBy { it.user_id }
                ?: emptyMap()

            groupMembers.forEach { member ->
                if (HaloUtils.getUserId() == member.user_id)
                    currentUserRole = when (member.role) {
                        1 -> MemberType.owner
                        2 -> MemberType.admin
                        else -> MemberType.general
                    }

                // Unlike groupMembers, this also copies the remark names and state, storing a
                // missing state as 0.
                profileMap[member.user_id]?.let { profile ->
                    member.apply {
                        avatar = profile.avatar.orEmpty()
                        name = profile.name.orEmpty()
                        avatar_color = profile.avatar_color.orEmpty()
                        first_name = profile.first_name.orEmpty()
                        last_name = profile.last_name.orEmpty()
                        username = profile.username.orEmpty()
                        remark_first_name = profile.remark_first_name.orEmpty()
                        remark_last_name = profile.remark_last_name.orEmpty()
                        state = profile.state ?: 0
                    }
                }
            }

            val sortedMembers = UserUtils.sortGroupMembers(groupMembers)

            // Role and list are written together on the main thread, so the screen sees both from
            // the same load.
            withContext(Dispatchers.Main) {
                memberType = currentUserRole
                _members.apply {
                    clear()
                    addAll(sortedMembers)
                }
            }
        }
    }

    /**
     * Shows any cached link for gid at once, then asks the server for a fresh one. A fresh link is
     * accepted only when the request code is 0, the body parses as a CommonResult with code 1, and
     * data is present; it is then both cached and shown. Any other outcome keeps the cached link,
     * or the empty string.
     */
    fun queryGroupUrl() {
        val cachedUrl = GroupLinkCache.get(gid)

        if (!cachedUrl.isNullOrEmpty()) {
            shareLink = cachedUrl
        }

        viewModelScope.launch(Dispatchers.IO) {
            val requestMap = hashMapOf<String, String>().apply {
                put("group_id", gid)
            }

            // The request body is a JSON object with the single key group_id, sent as bytes.
            val jsonBody = GsonTools.toJson(requestMap)
            val body = jsonBody.toByteArray()

            val result =
                connectionsManager.haloPost(
                    "/api/v1/user/share",
                    body = body
                )

            if (result.code == 0) {
                val parsed: Any? = try {
                    val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                    JSONUtil.toBean(result.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                @Suppress("UNCHECKED_CAST")
                val commonResult = parsed as CommonResult<ShareUrlBean>?

                if (commonResult != null && commonResult.code == 1 &&
                    commonResult.data != null
                ) {
                    GroupLinkCache.put(gid, commonResult.data?.url.toString())

                    withContext(Dispatchers.Main) {
                        shareLink = commonResult.data?.url.toString()
                    }
                }
            }
        }
    }

    /**
     * On success the screen is told through disbandGroupEffect. A failure only dismisses the
     * loading dialog.
     */
    fun disbandGroup() {
        if (groupData == null) return

        LoadingUtils.getInstance().showLoading()

        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.disbandGroup(groupData?.gid ?: "")

            if (result.code == 0) {
                emitEffect { disbandGroupEffect() }
            } else {
                withContext(Dispatchers.Main) {
                }
            }

            LoadingUtils.getInstance().dismissLoading()
        }
    }

    /**
     * No loading dialog is shown here. When clear is true, the session is hidden before the result
     * is read, so it is hidden even if quitting fails.
     */
    fun quitGroup(clear: Boolean) {
        if (groupData == null) return

        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.quitGroup(groupData?.gid ?: "")

            if (clear) {
                session?.chat_id?.let {
                    SessionRepository.hideSession(it, true)
                }
            }

            if (result.code == 0) {
                // popToGroupChatEffect is emitted only on code 0.
                emitEffect { popToGroupChatEffect() }
            } else {
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    /**
     * Takes one of two paths. If the group's enter_audit option is 1 and the current user's cached
     * member has role 3 or 4, each invitee gets a direct message carrying the share link.
     * Otherwise the invite API is called. Empty input or a missing groupData returns before the
     * loading dialog is shown; every later path dismisses it.
     */
    fun inviteGroupMembers(inviteMembers: List<String>) {
        if (groupData == null || inviteMembers.isEmpty()) return

        LoadingUtils.getInstance().showLoading()

        viewModelScope.launch(Dispatchers.IO) {
            val options =
                GroupUtils.getGroupOptions(groupData?.gid ?: "")

            // Only the first "enter_audit" option counts
            val enterAudit =
                options != null &&
                        options.firstOrNull { it.key == "enter_audit" }?.`val` == 1

            val id = groupData?.gid ?: ""
            val groupMember =
                GroupUtils.getGroupMember(id)

            // The role comes from the local group-member cache for this group, not from
            // memberType.
            val role = groupMember?.role

            if (enterAudit && groupMember != null &&
                (role == 3 || role == 4)
            ) {

                val requestMap = hashMapOf<String, String>().apply {
                    put("group_id", id)
                }

                val jsonBody = GsonTools.toJson(requestMap)
                val body = jsonBody.toByteArray()

                // Stays empty if the share request fails. Then no message is sent and the failure
                // toast is shown.
                var inviteLink: String? = ""

                val shareResult =
                    AccountHelper.getInstance(HaloUtils.getUserId()).getConnectionsManager().haloPost(
                        "/api/v1/user/share",
                        body = body
                    )

                if (shareResult.code == 0) {
                    val parsed: Any? = try {
                        val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                        JSONUtil.toBean(shareResult.data, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    @Suppress("UNCHECKED_CAST")
                    val commonResult = parsed as CommonResult<ShareUrlBean>?

                    if (commonResult != null && commonResult.code == 1 &&
                        commonResult.data != null
                    ) {
                        withContext(Dispatchers.Main) {
                            // Written on the main thread, but the coroutine waits for withContext,
                            // so the check below sees the new value.
                            inviteLink = commonResult.data?.url
                        }
                    }
                }

                if (inviteLink.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLong(R.string.failed_to_invite_members)
                    }
                    LoadingUtils.getInstance().dismissLoading()
                    return@launch
                }

                // The message text embeds the group name and the link, and detectLinks(msg) is
                // stored with it in the payload.
                val msg = "I'm in the ${groupData?.group_name} group, join us here: $inviteLink"

                // One message bean is built, and its payload is reused for every invitee.
                val messageItemBean = MessageItemBean().apply {
                    payload = GsonTools.toJson(
                        PayLoadBean(
                            msg,
                            detectLinks(msg)
                        )
                    )

                    payload_type = 1
                    link_msg_id = ""
                }

                // For each invitee, an existing private chat is looked up through
                // SessionUtils.getChatId. If the lookup fails or doesn't parse, createChat opens
                // one and its chat_id is used instead.
                inviteMembers.forEach { userId ->
                    val chatId = SessionUtils.getChatId(userId)
                    val sessionResult = messageManager.getSessionById(chatId)

                    val newSession: Session? =
                        if (sessionResult.code == 0) {
                            val parsed: Any? = try {
                                val type = object : TypeToken<Session>() {}.type
                                JSONUtil.toBean(sessionResult.data, type)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            }
                            parsed as Session?
                        } else
                            null

                    val userChatId =
                        if (newSession == null)
                            AccountHelper.getInstance(HaloUtils.getUserId()).getConnectionsManager()
                                .createChat(userId)?.chat_id ?: ""
                        else
                            newSession.chat_id ?: ""

                    // A payload_type of 0 is sent as 1.
                    AccountHelper.getInstance(HaloUtils.getUserId())
                        .sendMessageHelper.sendChatMsg(
                            messageItemBean.payload ?: "",
                            if (messageItemBean.payload_type == 0) 1
                            else messageItemBean.payload_type,
                            userChatId,
                            userChatId,
                            null,
                            0,
                            false
                        )
                }

                withContext(Dispatchers.Main) {

                }

            } else {

                // Direct invite path, taken when audit is off or the user's cached role is not 3
                // or 4, including when no cached member is found.
                val result =
                    AccountHelper.getInstance(HaloUtils.getUserId()).getConnectionsManager()
                        .inviteGroupMembers(id, inviteMembers)

                Log.d("TAG", "inviteGroupMembers: +++++++++++++ ${HaloUtils.getUserId()}")

                // Only failures are handled here; success shows nothing. The error body is parsed
                // as a CommonResult, and its error field is parsed again as a CheckResult.
                if (result.code != 0) {
                    val parsed: Any? = try {
                        val type = object : TypeToken<CommonResult<Any>>() {}.type
                        JSONUtil.toBean(result.data, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    @Suppress("UNCHECKED_CAST")
                    val commonResult = parsed as CommonResult<Any>?

                    val inviteError =
                        commonResult?.error

                    if (inviteError != null) {
                        val parsedError: Any? = try {
                            val type = object : TypeToken<CheckResult>() {}.type
                            JSONUtil.toBean(inviteError, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        val checkResult = parsedError as CheckResult?

                        if (checkResult != null && checkResult.code == 14015) {
                            // CheckResult code 14015 gets the many_unverified_members toast. Any
                            // other code, or an error that doesn't parse, gets the generic failure
                            // toast.
                            withContext(Dispatchers.Main) {
                                ToastUtils.showLong(R.string.many_unverified_members)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                ToastUtils.showLong(R.string.failed_to_invite_members)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            ToastUtils.showLong(R.string.failed_to_invite_members)
                        }
                    }
                }
            }

            LoadingUtils.getInstance().dismissLoading()
        }
    }

    /**
     * On failure, a body containing 14012 gets the conflict toast and any other body gets the
     * generic removal toast. Success shows nothing and changes no local state in this method.
     */
    fun removeGroupMembers(removeMembers: List<String>) {
        if (groupData == null || removeMembers.isEmpty()) return

        LoadingUtils.getInstance().showLoading()

        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.removeGroupMembers(groupData?.gid ?: "", removeMembers)

            if (result.code != 0) {
                val data = result.data

                if (!TextUtils.isEmpty(data) && data?.contains("14012") == true) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLong(R.string.removed_members_are_conflict)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLong(R.string.the_removal_failed)
                    }
                }
            }

            LoadingUtils.getInstance().dismissLoading()
        }
    }

    /**
     * Sets isSavedContacts only after the server returns code 0. A failure leaves the flag
     * unchanged and shows a toast.
     */
    fun addGroupToContacts() {
        if (groupData == null) return

        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.addGroupToContacts(groupData?.gid ?: "")

            if (result.code == 0) {
                withContext(Dispatchers.Main) {
                    isSavedContacts = true
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtils.showLong(R.string.add_to_contacts_fail)
                }
            }
        }
    }

    /**
     * Mirror of addGroupToContacts: the flag is cleared only on code 0, otherwise a toast is
     * shown.
     */
    fun removeGroupFromContacts() {
        if (groupData == null) return

        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.removeGroupFromContacts(groupData?.gid ?: "")

            if (result.code == 0) {
                withContext(Dispatchers.Main) {
                    isSavedContacts = false
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtils.showLong(R.string.failed_to_move_from_contacts)
                }
            }
        }
    }

    /**
     * The body is read as a map from names to ints, where a category of 1 means saved. A missing
     * key or an unparsable body gives 0, so the group shows as not saved. A non-zero request code
     * shows a toast and leaves isSavedContacts unchanged.
     */
    fun queryGroupInContacts(gid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                connectionsManager.queryGroupInContacts(gid)

            if (result.code == 0) {
                val map: Map<String, Int>? = try {
                    GsonBuilder().create().fromJson<Map<String, Int>>(
                        result.data,
                        object : TypeToken<Map<String, Int>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }

                val category = map?.get("category") ?: 0

                withContext(Dispatchers.Main) {
                    isSavedContacts = category == 1
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtils.showLong(R.string.query_failed)
                }
            }
        }
    }

    /**
     * Opens a wheel picker starting at the session's current expire_duration. Picking that same
     * value sends nothing. Any other value is sent to setSessionExpireDuration and copied into
     * session only on code 0.
     */
    fun showDestroyTimePop(context: Context) {
        if (session == null) return

        val expireDuration = session!!.expire_duration

        // offsetY lifts the popup by the height of the bottom navigation bar.
        XPopup.Builder(context)
            .offsetY(-ScreenUtils.getBottomNavigationBarHeight(context))
            .asCustom(
                WheelTimeView(context, expireDuration) { given0 ->
                    if (expireDuration != given0) {
                        viewModelScope.launch(Dispatchers.IO) {
                            val result =
                                messageManager.setSessionExpireDuration(session?.chat_id.orEmpty(), given0)

                            if (result.code == 0) {
                                withContext(Dispatchers.Main) {
                                    this@GroupSettingsViewModel.session =
                                        this@GroupSettingsViewModel.session?.copy(
                                            expire_duration = given0.toLong(),
                                        )
                                }
                            }
                        }
                    }
                }).show()
    }

    /**
     * Starts as a list holding one null entry, not an empty list. getGroupOptions clears it before
     * filling.
     */
    var groupOptions: SnapshotStateList<GroupOptionsChangedBean?> =
        mutableStateListOf(null)

    /**
     * Also starts with a single null entry.
     */
    var currentRole: SnapshotStateList<GroupOptionsChangedBean?> =
        mutableStateListOf(null)

    /**
     * Reads the options cached for gid, and a null result leaves groupOptions as it was. Each bean
     * is copied into a new GroupOptionsChangedBean holding only gid, key and val.
     */
    fun getGroupOptions() {
        if (gid.isEmpty()) return

        GroupUtils.getOptionsCache(gid) {
            it?.let {
                groupOptions.clear()
                it.forEach { bean ->
                    groupOptions.add(GroupOptionsChangedBean(gid = bean.gid, key = bean.key, `val` = bean.`val`))
                }
            }
        }
    }

    /**
     * Sets only owner, not memberType, and a missing member counts as role 3. isNet is passed to
     * GroupUtils.getGroupMember.
     */
    fun getUserRole(isNet: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val groupMember =
                GroupUtils.getGroupMember(gid, isNet)

            val role = groupMember?.role ?: 3

            withContext(Dispatchers.Main) {
                owner = role
            }
        }
    }

    /**
     * Ignores other chats and unchanged operate values. A local echo from switchMute followed by a
     * server push of the same value therefore causes only one update.
     */
    override fun sessionOperateChanged(bean: SessionOperateChangedBean) {
        if (session?.chat_id == bean.chat_id) {
            if (session != null && session?.operate == bean.operate) {
                return
            }
            session = session?.copy(
                operate = bean.operate
            )
        }
    }

    /**
     * Local first: operate is changed through sessionOperateChanged before setSessionMuted is
     * called, and that call's result isn't read here. It returns with no change if there is no
     * session, chat id or operate value.
     */
    fun switchMute(mute: Boolean) {
        if (session == null) {
            return
        }

        val chatId = session?.chat_id ?: return

        var operate = session?.operate ?: return
        // setOnOperate returns a new operate value with the MUTE setting switched to mute.
        operate = OperationType.MUTE.setOnOperate(operate, mute)

        // Unmuting also turns off the @all mute
        if (!mute) {
            operate = OperationType.MUTE_AT_ALL.setOnOperate(operate, false)
        }

        sessionOperateChanged(
            SessionOperateChangedBean(
                chat_id = chatId,
                operate = operate
            )
        )

        viewModelScope.launch {
            messageManager.setSessionMuted(chatId, mute)
        }
    }

    /**
     * Same local-first pattern as switchMute, but only the MUTE_AT_ALL setting changes and
     * setSessionAtAllMuted is called.
     */
    fun switchMuteAtAll(mute: Boolean) {
        if (session == null) {
            return
        }

        val chatId = session?.chat_id ?: return

        val operate = OperationType.MUTE_AT_ALL.setOnOperate(session?.operate ?: return, mute)

        sessionOperateChanged(
            SessionOperateChangedBean(chat_id = chatId, operate = operate)
        )

        viewModelScope.launch {
            messageManager.setSessionAtAllMuted(chatId, mute)
        }
    }

    /**
     * onComplete runs on the main thread only after clearMessages returns code 0 and
     * ChatRepository has been notified. On failure it is never called.
     */
    fun clearChatHistory(onComplete: () -> Unit = {}) {
        if (session == null) return

        val chatId = session?.chat_id ?: return

        viewModelScope.launch(Dispatchers.IO) {
            val result = messageManager.clearMessages(chatId)

            if (result.code != 0) {
                return@launch
            }

            ChatRepository.notifyChatHistoryCleared(chatId)

            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }
}
