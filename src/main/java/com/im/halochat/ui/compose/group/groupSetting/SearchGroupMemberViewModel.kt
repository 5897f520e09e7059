/*
 * Backs a group member list screen: it loads a group's members, masks members in state 2 as
 * deleted accounts, filters them by a search key, and invites or removes members.
 * queryGroupMembers has to run first, because it sets groupData and fills _members. queryUser
 * filters _members, and inviteGroupMembers and removeGroupMembers do nothing while groupData is
 * null. Network and storage work runs on Dispatchers.IO, and the Compose state lists are replaced
 * on Dispatchers.Main. The view model registers itself as a ChatUserEvent listener when built and
 * unregisters in onCleared. A pushed user list that touches a shown member makes it reload the
 * whole member list.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.ApiContent
import com.im.halochat.base.AppResult
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionProfile
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FriendUtils
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.StringUtils
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.haloToast
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchGroupMemberViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>(), ChatUserEvent {

    /**
     * Set by queryGroupMembers and null until the first call; invite and remove return at once
     * while it is null.
     */
    var groupData: GroupInfoBean? by mutableStateOf(null)

    /**
     * Holds the subset of _members that matches the last non-blank key given to queryUser; a blank
     * key empties it.
     */
    internal val _membersSearch = mutableStateListOf<GroupMember>()
    val membersSearch: List<GroupMember> = _membersSearch

    /**
     * Holds the full member list after deleted-account masking. A successful load replaces it as a
     * whole, while an empty or failed fetch leaves the earlier contents in place.
     */
    internal val _members = mutableStateListOf<GroupMember>()
    val members: List<GroupMember> = _members

    /**
     * Holds the current user's role in the shown group. It starts as general until
     * queryGroupMembers works it out, and canShowCleanDeleted reads it.
     */
    var memberType: MemberType by mutableStateOf(MemberType.general)

    /**
     * Stores every key given to queryUser, blank ones included, so the screen can show what was
     * searched.
     */
    var searchKey: String by mutableStateOf("")

    init {
        // Registered here and removed in onCleared with the same account lookup, so the callbacks
        // below are paired with the view model's lifetime.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
        // LoadData only emits LoadEnd; member data arrives only through queryGroupMembers.
        sendAction(CommonScreenAction.LoadData)
    }

    /**
     * Number of members in the group who have deleted their accounts (state == 2).
     */
    fun getDeletedAccountCount(): Int = _members.count { (it.state ?: 0) == 2 }

    /**
     * Returns the user_ids of all deleted (state == 2) group members.
     */
    fun getDeletedAccountUserIds(): List<String> =
        _members.filter { (it.state ?: 0) == 2 }.mapNotNull { it.user_id }

    /**
     * True when the current user is owner or admin and at least one group member
     * has a deleted account (state == 2).
     */
    val canShowCleanDeleted: Boolean
        get() = getDeletedAccountCount() > 0 &&
            (memberType == MemberType.owner || memberType == MemberType.admin)

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init, using the same account's messageManager.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        // LoadData and OnButtonClicked are the two actions handled here.
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.LoadEnd }
            }

            is CommonScreenAction.OnButtonClicked -> {
                // The clicked action is wrapped unchanged in an effect, so the screen decides what
                // the button does.
                emitEffect { CommonScreenEffect.OnButtonClicked(action) }
            }
        }
    }

    //查詢群詳情
    fun queryGroupMembers(groupInfo: GroupInfoBean, isKipLoal: Boolean = false) {
        // Stored before the fetch, so inviteGroupMembers, removeGroupMembers and groupMembers work
        // against this group even if the fetch below fails.
        this.groupData = groupInfo
        // Only Loading is emitted as state here. The end of the load is signalled by a
        // CommonSuccess or CommonLoadError effect, not by another state.
        emitState { CommonScreenState.Loading }
        viewModelScope.launch(Dispatchers.IO) {
            // With the flag set, the locally stored records are read first; otherwise the server
            // is asked.
            val groupMemberInfo = GroupUtils.getGroupMember(groupInfo.gid ?: "", !isKipLoal)
            // Role 1 maps to owner and role 2 to admin.
            memberType = if (groupMemberInfo?.role == 1) {
                MemberType.owner
            } else if (groupMemberInfo?.role == 2) {
                MemberType.admin
            } else {
                MemberType.general
            }
            // A non-zero response code gives null, which the check below treats the same as an
            // empty list.
            val membersList: List<GroupMember>? = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                .fetchGroupMembers(groupInfo.gid ?: "", !isKipLoal).takeIf { it.code == 0 }?.data
            // The member lists are snapshot state read by the UI, so they are written only after
            // switching to Main.
            withContext(Dispatchers.Main) {
                if (!membersList.isNullOrEmpty()) {
                    // For example, a member with user_id "42" and state 2 is copied with
                    // first_name "Deleted Account" and empty last_name, username and avatar. The
                    // same member with state 1 passes through unchanged.
                    val processed = membersList
                        .map { m ->
                            val id = m.user_id ?: ""
                            // A member whose state is 2 is shown as a deleted account. An empty id
                            // or "0" is never masked.
                            if (id.isNotEmpty() && id != "0" && m.state == 2) {
                                m.copy(
                                    first_name = "Deleted Account",
                                    last_name = "",
                                    username = "",
                                    avatar = "",
                                    state = 2
                                )
                            } else m
                        }
                    // Clearing and then adding replaces the list as a whole, so members removed on
                    // the server also disappear from the screen.
                    _members.clear()
                    _members.addAll(processed)
                    // The requestActionGroup type tells the screen which request finished; no data
                    // is passed with it.
                    emitEffect(
                        CommonScreenEffect.CommonSuccess(
                            null,
                            ApiContent(Constance.CommonRequestType.requestActionGroup, null)
                        )
                    )
                } else {
                    // An empty list and a failed request both end here with an unknown error, and
                    // the members shown before are kept.
                    emitEffect(
                        CommonScreenEffect.CommonLoadError(
                            ApiContent(
                                Constance.CommonRequestType.requestActionGroup,
                                AppResult(AppResult.unknown,"")
                            )
                        )
                    )

                }
            }
        }

    }

    /**
     * Matching ignores case and tests first_name followed by last_name with no space between them,
     * or username. For "Ann" and "Lee", the key "nlee" matches but "Ann Lee" does not. Masked
     * members match "deleted" through their first_name.
     */
    fun queryUser(searchKey: String) {
        this.searchKey = searchKey
        // A blank key clears the results at once without starting a coroutine.
        if (searchKey.isBlank()) {
            _membersSearch.clear()
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val listData = ArrayList<GroupMember>()
            // Only members already loaded by queryGroupMembers are searched; no request is made.
            if (_members.isNotEmpty()) {
                _members.forEach { item ->
                    val nickName = item.first_name + item.last_name
                    if (nickName.contains(searchKey, true)
                        || item.username?.contains(searchKey, true) == true) {
                        listData.add(item)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // The matches replace the results on Main, in the order of _members.
                _membersSearch.clear()
                _membersSearch.addAll(listData)
            }
        }
    }

    /**
     * 邀请加入到群聊
     */
    fun inviteGroupMembers(inviteMembers: List<String>) {
        // Nothing happens, not even a toast, when no group is loaded yet or the invitee list is
        // empty.
        if (groupData != null && inviteMembers.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // A missing options list or a missing enter_audit entry counts as audit off, so
                // the normal invite API below is used.
                val options = GroupUtils.getGroupOptions(groupData?.gid ?: "")
                val enterOption = options?.firstOrNull { it.key == "enter_audit" }
                val enterAudit = enterOption?.`val` == 1
                val groupMember = GroupUtils.getGroupMember(groupData?.gid ?: "")
                // With the group option enter_audit set to 1 and the current user an admin (role 2),
                // no invite call is made. A share link is sent to each invitee as a direct chat
                // message instead. Owners (role 1) and everyone else use the inviteGroupMembers
                // API.
                if (enterAudit && groupMember != null
                    && groupMember.role == 2) {

                    // The share request body is the JSON form of a single group_id entry.
                    val requestMap = HashMap<String, String>()
                    requestMap["group_id"] = groupData?.gid ?: ""
                    val requestParams = GsonTools.toJson(requestMap)
                    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
                        "/api/v1/user/share", body = requestParams.toByteArray()
                    )
                    // Stays empty if the share request or its parsing fails. Then no message is
                    // sent and the failure toast is shown.
                    var shareUrl = ""
                    // A share URL is used only when both the transport code is 0 and the parsed
                    // body's own code is 1.
                    if (result.code == 0) {
                        val shareResult: CommonResult<ShareUrlBean>? = try {
                            JSONUtil.toBean(result.data, object : TypeToken<CommonResult<ShareUrlBean>>() {}.type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        if (shareResult != null && shareResult.code == 1 && shareResult.data != null) {
                            withContext(Dispatchers.Main) {
                                shareUrl = shareResult.data.url.orEmpty()
                            }
                        }
                    }
                    if (shareUrl.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            haloToast(StringUtils.getStringByResId(io.elastos.halo.chat.R.string.invite_group_fail))
                        }
                        return@launch
                    }
                    // 本地直接发送邀请
                    val message = "I'm in the ${groupData?.group_name} group, join us here: $shareUrl"
                    // One message bean is built once and its payload is reused for every invitee.
                    val messageItemBean = MessageItemBean()
                    // Links found in the text are stored in the payload next to the message.
                    val links = detectLinks(message)
                    val sendPayLoad = PayLoadBean(message, links)
                    messageItemBean.payload = GsonTools.toJson(sendPayLoad)
                    // Set to 1, so the type expression passed to sendChatMsg below also yields 1,
                    // since it only maps 0 to 1.
                    messageItemBean.payload_type = 1
                    messageItemBean.link_msg_id = ""

                    // Each invitee gets their own direct chat. The stored session is looked up by
                    // the chat id derived from their user id.
                    inviteMembers.forEach { uid ->
                        val sessionResult = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
                            .getSessionById(SessionUtils.getChatId(uid))
                        var session: Session? = null
                        if (sessionResult.code == 0) {
                            session = try {
                                JSONUtil.toBean(sessionResult.data, object : TypeToken<Session>() {}.type)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            }
                        }
                        // A new chat is created only when no session was found or its data failed
                        // to parse. Otherwise the stored session's chat_id is used.
                        val chatId = if (session == null) {
                          AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.createChat(uid)?.chat_id ?: ""
                        } else {
                            session.chat_id ?: ""
                        }
                        // The same chatId fills both id arguments, so every invitee receives the
                        // same payload in their own chat.
                        AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.sendChatMsg(
                            messageItemBean.payload ?: "",
                            if (messageItemBean.payload_type == 0) 1 else messageItemBean.payload_type,
                            chatId ,
                            chatId,
                            null,
                            0,
                            false
                        )
                    }
                    // Shown once, after the loop has gone through every invitee.
                    withContext(Dispatchers.Main) {
                        haloToast(StringUtils.getStringByResId(io.elastos.halo.chat.R.string.successfully_invited))
                    }


                } else {
                    // Owners, general members, and admins while enter_audit is off all invite
                    // through this API call.
                    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.inviteGroupMembers(
                        groupData?.gid ?: "", inviteMembers
                    )
                    // On failure, result.data is parsed as a CommonResult, and its error field is
                    // then parsed again as a CheckResult to read the specific code.
                    if (result.code != 0) {
                        val operationResult: CommonResult<Any>? = try {
                            JSONUtil.toBean(result.data, object : TypeToken<CommonResult<Any>>() {}.type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        if (operationResult != null && operationResult.error != null) {
                            //错误
                            val checkResult: CheckResult? = try {
                                JSONUtil.toBean(
                                    operationResult.error,
                                    object : TypeToken<CheckResult?>() {}.type
                                )
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            }
                            // Only code 14015 shows the member-limit message, with "100" passed as
                            // its format argument. Every other parse or code outcome shows the
                            // generic invite failure.
                            if (checkResult != null && checkResult.code == 14015) {
                                withContext(Dispatchers.Main) {
                                    haloToast(
                                        StringUtils.getStringByResId(
                                            io.elastos.halo.chat.R.string.invite_group_max_count_member,
                                            "100"
                                        )
                                    )
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    haloToast(StringUtils.getStringByResId(io.elastos.halo.chat.R.string.invite_group_fail))
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                haloToast(StringUtils.getStringByResId(io.elastos.halo.chat.R.string.invite_group_fail))
                            }
                        }
                    } else {
                        // On success, queryGroupMembers is called from this IO coroutine and
                        // starts its own coroutine to reload the list with the new members.
                        groupData?.let { queryGroupMembers(it, false) }
                    }
                }

            }
        }
    }

    /**
     * Like inviting, this returns silently when no group is loaded or the list is empty.
     */
    fun removeGroupMembers(removeMembers: List<String>) {
        if (groupData != null && removeMembers.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.removeGroupMembers(
                    groupData?.gid ?: "", removeMembers
                )
                if (result.code != 0) {
                    // The error is found by searching for "14012" in the raw response text rather
                    // than by parsing it. That text match selects the remove_admin_fail message.
                    if (!TextUtils.isEmpty(result.data) && result.data.contains("14012")) {
                        withContext(Dispatchers.Main) {
                            haloToast(StringUtils.getStringByResId(io.elastos.halo.chat.R.string.remove_admin_fail))
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            haloToast(StringUtils.getStringByResId(io.elastos.halo.chat.R.string.remove_fail))
                        }
                    }
                } else {
                    // After a successful removal, the list is reloaded so the removed members drop
                    // out of _members.
                    groupData?.let { queryGroupMembers(it, false) }
                }

            }
        }
    }

    /**
     * Adds nothing to the base behaviour for block list updates.
     */
    override fun blockUserListUpdate(list: List<String>) {
        super.blockUserListUpdate(list)

    }

    /**
     * The check runs on Main because it reads the members snapshot list.
     */
    override fun userListNew(list: List<UserInfo>) {
        viewModelScope.launch(Dispatchers.Main) {
            if (members.isNotEmpty()) {
                var dataChanged = false
                // This looks for the first pushed user who is also a shown member. For pushed ids
                // 7 and 9 and members holding 9, one reload happens. If no pushed id is a member,
                // nothing is done.
                for (newData in list) {
                    for (item in members) {
                        if (newData.user_id == item.user_id) {
                            dataChanged = true
                            break
                        }
                    }
                    // Leaves the outer loop as soon as one match is found, since a single reload
                    // refreshes every member.
                    if (dataChanged) {
                        break
                    }
                }
                if (dataChanged) {
                    // A match triggers a full reload rather than an update of only the matching
                    // entries.
                    groupData?.let { queryGroupMembers(it, false) }
                }
            }

        }

    }

    /**
     * Profile maps are left to the base handling and are not applied to members.
     */
    override fun userProfile(map: Map<String, Any>) {
        super.userProfile(map)
    }

    /**
     * State changes are left to the base handling; members keep the state they had when last
     * loaded.
     */
    override fun userStateChanged(state: UserState) {
        super.userStateChanged(state)
    }

    /**
     * Only increments for the currently shown group are handled. They update the current user's
     * stored record only and do not change members, so the screen changes after the next
     * queryGroupMembers.
     */
    override fun groupMembers(list: GroupMembersList) {
        // The push is ignored unless its group_id equals the loaded group's gid and it carries at
        // least one increment entry.
        if (groupData?.gid == list.group_id
            && list.increment != null && list.increment.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                var i = 0
                while (i < list.increment.size) {
                    val member = list.increment[i]
                    // Compared with the same user id that selects the AccountHelper, so only the
                    // signed-in user's own entries are stored.
                    if (member.user_id == HaloUtils.getUserId()) {
                        GroupUtils.updateGroupMember(groupData?.gid ?: "", member)
                    }
                    i++
                }
            }
        }
    }


}
