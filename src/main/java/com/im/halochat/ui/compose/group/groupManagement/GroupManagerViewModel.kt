/*
 * Backs a group management screen with the group's info, member list and option list, loaded
 * through the account's connections manager and kept current by group and user event callbacks. An
 * Init intent runs queryGroupInfo, which shows the session's name and avatar at once, then loads
 * members, options and full info on the IO dispatcher and writes results back on Main. The
 * instance registers as the group event listener on creation and removes itself in onCleared.
 * Options are read through the GroupUtils cache keyed by gid, and option writes reread that cache.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.google.gson.reflect.TypeToken
import com.im.halochat.utils.JSONUtil
import com.im.halochat.ui.compose.group.groupManagement.groupAdminChanged as applyGroupAdminChanged
import com.im.halochat.ui.compose.group.groupManagement.groupOwnerChanged as applyGroupOwnerChanged
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class GroupManagerViewModel @Inject constructor(
) : BaseViewModelV2<GroupManagerIntent, GroupManagerUiState>(), ChatGroupEvent, ChatUserEvent {
    /**
     * Starts as a placeholder built from the session and is later replaced by the fetched info;
     * name and description edits change fields on the held object rather than assigning a new one.
     */
    var groupData by mutableStateOf<GroupInfoBean?>(null)

    internal val _members = mutableStateListOf<GroupMember>()
    /**
     * Read-only view of the snapshot list; every change to it goes through _members on the Main
     * dispatcher.
     */
    val members: List<GroupMember> = _members

    var session by mutableStateOf<Session?>(null)
    var showTransferSuccessToast by mutableStateOf(false)

    var gid by mutableStateOf<String?>(null)

    /**
     * Resolved on first use, so it binds to whichever user id HaloUtils returns at that moment.
     */
    internal val connectionsManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    }

    /**
     * Starts with one null entry, which stays until the first options load clears and refills the
     * list.
     */
    var groupOptions = mutableStateListOf<GroupOptionsChangedBean?>(null)

    init {
        // Registration here is paired with the removal in onCleared, so no callback reaches a
        // cleared instance.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setGroupEvent(this@GroupManagerViewModel)
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeGroupEvent(this@GroupManagerViewModel)
    }

    override fun initUIState() = GroupManagerUiState()

    /**
     * Intents other than Init and RefreshOptions are ignored.
     */
    override fun handIntent(it: IUiIntent) {
        when (it) {
            is GroupManagerIntent.Init -> {
                queryGroupInfo(it.session)
            }
            GroupManagerIntent.RefreshOptions -> {
                getGroupOptions()
            }
            else -> {}
        }
    }

    fun queryGroupInfo(session: Session?) {
        // A null chat_id is not rejected here, because null == true is false, and later code
        // treats it as an empty id.
        if (session == null || session.chat_id?.isBlank() == true) return
        // Skips reloading when the same chat is already loaded, for example on recomposition
        // sending Init again with the same session.
        if (this.session?.chat_id == session.chat_id && groupData != null && groupData?.gid == session.chat_id) return
        this.session = session
        groupData = GroupInfoBean(
            gid = session.chat_id ?: "",
            group_name = session.name ?: "",
            avatar = session.avatar ?: ""
        )
        val chatId = session.chat_id ?: ""
        // Passes true for the local-skip flag, so members are fetched fresh.
        queryGroupMembers(chatId, true)
        getGroupOptions()
        viewModelScope.launch(Dispatchers.IO) {
            val r = connectionsManager.fetchGroupInfo(chatId, true)
            if (r.code != 0) return@launch
            // A failed code or unparseable data leaves the placeholder groupData in place.
            val grp: GroupInfoBean = JSONUtil.toBean<GroupInfoBean?>(r.data, object : TypeToken<GroupInfoBean>() {}.type) ?: return@launch
            // gid is forced to the requested chat id, and a null name or avatar from the server
            // falls back to the session value and then to an empty string.
            val info = grp.copy(
                gid = chatId,
                group_name = grp.group_name ?: (session.name ?: ""),
                avatar = grp.avatar ?: (session.avatar ?: "")
            )
            withContext(Dispatchers.Main) {
                groupData = info
            }
        }
    }

    /**
     * Enriches each fetched member with resolved user profile fields and then replaces the whole
     * list. An empty result or a failed profile lookup leaves the previous members untouched.
     */
    fun queryGroupMembers(chat_id: String, isKipLoal: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val r = connectionsManager.fetchGroupMembers(chat_id, isKipLoal)
            if (r.code != 0) {
                return@launch
            }
            var list = r.data ?: return@launch
            if (list.isEmpty()) {
                return@launch
            }
            // A null user_id is sent as an empty string, so the list sizes stay aligned.
            val userIds = list.map { it.user_id ?: "" }
            val uiR = connectionsManager.resolveUsersInfo(userIds, true)
            if (uiR.code == 0) {
                // With duplicate user ids in the response, associateBy keeps the last entry.
                val map = (uiR.data ?: emptyList()).associateBy { it.user_id }
                // Members with no resolved profile keep the fields they arrived with.
                list.forEach { gm ->
                    map[gm.user_id]?.let { ui ->
                        gm.avatar = ui.avatar ?: ""
                        gm.name = ui.name ?: ""
                        gm.avatar_color = ui.avatar_color ?: ""
                        gm.first_name = ui.first_name ?: ""
                        gm.last_name = ui.last_name ?: ""
                        gm.username = ui.username ?: ""
                        gm.remark_first_name = ui.remark_first_name ?: ""
                        gm.remark_last_name = ui.remark_last_name ?: ""
                        gm.state = ui.state ?: 0
                    }
                }
                withContext(Dispatchers.Main) {
                    _members.clear()
                    _members.addAll(list)
                }
            }
        }
    }

    fun getGroupOptions() {
        // The callback may run on any thread, so the state list is only changed inside a Main
        // launch.
        GroupUtils.getOptionsCache(gid ?: "") {
            Log.e("kkkkkkk", "kkkkkkk"+ it.toString())
            viewModelScope.launch(Dispatchers.Main) {
                groupOptions.clear()
                groupOptions.addAll(it)
            }
        }
    }

    /**
     * Fire-and-forget: the result is ignored and options are not reread.
     */
    fun setGroupOptions(value: Int){
        viewModelScope.launch(Dispatchers.IO) {
            GroupUtils.setGroupOptionsPrivacy(gid ?: "", value)
        }
    }

    fun setGroupPortionOption(key: String, value: Int){
        viewModelScope.launch(Dispatchers.IO) {
            val result = GroupUtils.setGroupPortionOptions(gid ?: "",key, value)
            // result is compared with true, so null counts as failure.
            if(result == true){
                getGroupOptions()
            }
            else{
                withContext(Dispatchers.Main) {
                    Log.e("GroupManagerViewModel", "setGroupPortionOptions failed")
                }
            }
        }
    }

    /** 群配置变更：更新 gid 上的 options 列表 */
    override fun groupOptionsChanged(bean: List<GroupOptionsChangedBean>) {
        // An empty push is ignored; otherwise the cache for gid is overwritten and reread into
        // groupOptions.
        if(bean.isNotEmpty()){
            GroupUtils.setLocalOptions(gid ?: "", bean.toMutableList())
            getGroupOptions()
        }
    }

    override fun groupOptionsPartialChanged(bean: List<GroupOptionsChangedBean>) {
        if(bean.isNotEmpty()){
            GroupUtils.setLocalOptions(gid ?: "", bean.toMutableList())
            getGroupOptions()
        }
    }

    /** 群成员列表推送：按 group_id 更新成员列表 */
    override fun groupMembers(list: GroupMembersList) {
        // Pushes for other groups are dropped, and only the increment part is applied.
        if (groupData?.gid == list.group_id) {
            if(!list.increment.isNullOrEmpty()){
                viewModelScope.launch(Dispatchers.IO) {
                    // The property is read again into a local because a smart cast does not carry
                    // into the coroutine.
                    val increment = list.increment ?: return@launch
                    withContext(Dispatchers.Main) {
                        increment.forEach { member ->
                            val idx = _members.indexOfFirst { it.user_id == member.user_id }
                            // Upsert by user_id: a member with id u2 already at index 3 is
                            // replaced there, and an unknown id is appended.
                            if (idx >= 0) _members[idx] = member else _members.add(member)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the new title together with the current avatar. Loading is dismissed on the IO thread
     * after succeed or fail has run, and returns early without showing loading when no group is
     * loaded.
     */
    fun updateGroupName(title: String, succeed: () -> Unit, fail: () -> Unit) {
        if (groupData == null) return
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            val r = connectionsManager.setGroupInfo(
                groupData?.gid ?: "",
                title,
                groupData?.avatar ?: ""
            )
            if (r.code == 0 && groupData != null) {
                withContext(Dispatchers.Main) {
                    groupData?.group_name = title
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
     * Follows the same flow as updateGroupName, but writes only the description.
     */
    fun updateGroupDescription(description: String, succeed: () -> Unit, fail: () -> Unit) {
        if (groupData == null) return
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            val r = connectionsManager.setGroupDescription(groupData?.gid ?: "",description)
            if (r.code == 0 && groupData != null) {
                withContext(Dispatchers.Main) {
                    groupData?.description = description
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

        override fun groupAdminChanged(bean: GroupAdminChangedBean) {
            viewModelScope.launch(Dispatchers.IO) {
                // Calls the top-level function through its import alias; an unqualified
                // groupAdminChanged(bean) would bind to this override and recurse.
                applyGroupAdminChanged(bean)
            }
        }

        override fun groupOwnerChanged(bean: GroupOwnerTransferBean) {
            // Uses the aliased top-level function for the same reason, and runs on the caller's
            // thread.
            applyGroupOwnerChanged(bean)
        }

        override fun myGroupRoleChanged(bean: com.im.halochat.ui.compose.message.bean.GroupMember) {
            super.myGroupRoleChanged(bean)
            // Role changes for other groups are ignored.
            if (bean.group_id == gid) {
                GroupUtils.updateGroupMember(gid ?: "", bean)
            }
        }

    override fun groupDesChanged(bean: GroupDesChangeBean) {
        // Applies the pushed description only when it targets the loaded group.
        if (bean.group_id == groupData?.gid) {
            Log.d("TAG", "queryGroupInfo: ++++++++++++++++++++++++ " + bean.description)
            groupData?.description = bean.description
        }
    }
}
