/*
 * Drives a screen for viewing and joining one group. An Init action stores the group, maps its
 * join status into a content snapshot, publishes it, and then loads the share URL and member list
 * in the background. A join click reads the group's audit option, calls join, and either marks the
 * request pending or shows a toast. Group and user events from the message manager can later mark
 * the join as done or refresh members. Every change copies the immutable content, reassigns it and
 * emits it as Success; background results switch to Main before doing so.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.GroupJoinsChangedBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements ChatGroupEvent and ChatUserEvent so that the message manager can call the overrides
 * below for this instance while it is registered.
 */
@HiltViewModel
class GroupJoinViewModel @Inject constructor(private val savedStateHandle: SavedStateHandle): BaseViewModle<GroupReviewAction, GroupReviewState, GroupReviewEffect>(), ChatGroupEvent, ChatUserEvent {
    /**
     * Compose state backs groupInfo, so UI code that reads groupInfo recomposes when it is
     * reassigned.
     */
    private val groupInfoState = mutableStateOf<GroupInfoBean?>(null)
    var groupInfo: GroupInfoBean?
        get() = groupInfoState.value
        set(value) {
            groupInfoState.value = value
        }
    /**
     * Starts true and is recomputed on each join click that reaches the network. It decides
     * whether a successful join shows PENDING or a toast. It also decides whether later role or
     * join events set JOINED or are forwarded to the UI as effects.
     */
    var isNeedAudit: Boolean = true
    /**
     * The single snapshot the UI receives. It is only replaced by copy(), never mutated, and each
     * replacement is followed by emitState with the new value.
     */
    private var _currentContent = GroupReviewStateContent()
    val currentContent: GroupReviewStateContent
        get() = _currentContent

    init {
        // Registration here is paired with the removals in onCleared, so the manager stops calling
        // this instance once it is cleared.
        AccountHelper.getInstance(HaloUtils.userId).messageManager.setGroupEvent(this)
        AccountHelper.getInstance(HaloUtils.userId).messageManager.setUserEvent(this)
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.userId).messageManager.removeGroupEvent(this)
        AccountHelper.getInstance(HaloUtils.userId).messageManager.removeUserEvent(this)
    }

    override fun onAction(
        action: GroupReviewAction,
        currentState: GroupReviewState?
    ) {
        when(action){
            is GroupReviewAction.Init -> {
                // A null groupInfo in Init keeps the previous value, so a repeated Init re-emits
                // and re-queries the group already held.
                if(action.groupInfo!=null){
                    groupInfo = action.groupInfo
                }

                groupInfo?.let {
                    // Status 1 maps to PENDING and 2 to JOINED. Any other value, such as 0, falls
                    // through to JOIN.
                    val joinStatus = when(it.join_status){
                        1 -> GroupJoinStatus.PENDING
                        2 -> GroupJoinStatus.JOINED
                        else -> GroupJoinStatus.JOIN
                    }

                    _currentContent
                        .copy(
                            groupInfo = it,
                            joinStatus = joinStatus
                        ).also {
                            _currentContent = it
                        }

                    emitState {
                        GroupReviewState.Success(
                            currentContent
                        )
                    }

                    // Both queries run on IO and report back on their own. queryGroupUrl reads
                    // groupInfo, so it must be set above first. A null gid is sent as an empty id.
                    queryGroupUrl()
                    queryGroupMembers(it.gid ?: "")
                }
            }

            is GroupReviewAction.JoinClick -> {
                // An already-joined group shows a toast and never shows the loading indicator or
                // touches the network.
                if(currentContent.joinStatus == GroupJoinStatus.JOINED){
                    emitEffect {
                        GroupReviewEffect.ShowCenterToast(
                            text = R.string.already_group
                        )
                    }
                    return
                }

                // The loading indicator is shown before the coroutine starts. The finally block
                // dismisses it on every path, including a null gid or a thrown exception.
                LoadingUtils.getInstance().showLoading()
                val chatUtils = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                    groupInfo?.gid?.let { gid ->
                        val optionsResult = chatUtils.getGroupOptionsAwait(gid)
                        // Audit counts as needed only when an option keyed "enter_audit" has val
                        // 1. For example, val 0, no such key, or null data all give false.
                        isNeedAudit = optionsResult.data?.firstOrNull { option ->
                            option.key == "enter_audit"
                        }?.`val` == 1

                        // A null join_mode is sent as 0.
                        val resultData = chatUtils.joinGroup(
                            gid,
                            groupInfo?.join_mode?:0
                        )
                        // A code of 0 counts as success. With audit the content moves to PENDING.
                        // Without audit only a toast is shown, and joinStatus is left as it was.
                        if (resultData.code == 0) {
                            withContext(Dispatchers.Main) {
                                if(isNeedAudit) {
                                    _currentContent
                                        .copy(
                                            joinStatus = GroupJoinStatus.PENDING
                                        ).also {
                                            _currentContent = it
                                        }
                                    emitState {
                                        GroupReviewState.Success(currentContent)
                                    }
                                }else {
                                    emitEffect {
                                        GroupReviewEffect.ShowCenterToast(
                                            R.string.joined_toast
                                        )
                                    }
                                }

                            }
                        }else {
                            // On failure, the response body is parsed as CommonResult. A parse
                            // failure or a missing error field both lead to the generic
                            // network-error toast.
                            val commonResult: CommonResult<Any>? = try {
                                val type = object : TypeToken<CommonResult<Any>>() {}.type
                                JSONUtil.toBean(resultData.data, type)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            }
                            val error = commonResult?.error
                            if (error == null) {
                                withContext(Dispatchers.Main) {
                                    emitEffect {
                                        GroupReviewEffect.ShowBottomToast(
                                            text = R.string.network_error_toast
                                        )
                                    }
                                }
                            } else {
                                // The nested error payload is parsed a second time, as
                                // CheckResult.
                                val checkResult: CheckResult? = try {
                                    val type = object : TypeToken<CheckResult>() {}.type
                                    JSONUtil.toBean(error, type)
                                } catch (e: Exception) {
                                    Log.e("GsonTools", "error-->" + e.message)
                                    null
                                }
                                // 判断是否为已经在群聊中或者已超过限制人数上限
                                if (checkResult?.code == 14015 || checkResult?.code == 10003) {
                                    withContext(Dispatchers.Main) {
                                        emitEffect {
                                            GroupReviewEffect.ShowBottomToast(
                                                text = R.string.toast_ic
                                            )
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        emitEffect {
                                            GroupReviewEffect.ShowBottomToast(
                                                text = R.string.network_error_toast
                                            )
                                        }
                                    }
                                }
                            }
                        }

                    }
                    } finally {
                        LoadingUtils.getInstance().dismissLoading()
                    }
                }
            }

            is GroupReviewAction.BackClick -> {
                emitEffect { GroupReviewEffect.Back }
            }
        }
    }

    /**
     * Reacts only to events for this group with a non-zero role. The member cache in GroupUtils is
     * updated before the screen state changes.
     */
    override fun myGroupRoleChanged(bean: GroupMember) {
        super.myGroupRoleChanged(bean)
        bean.let {
            if(it.group_id == groupInfo?.gid && it.role!=0){
                GroupUtils.updateGroupMember(it.group_id ?: "", it)

                // With audit, a role change is taken as approval and sets JOINED. Without audit,
                // the event is passed to the UI as a ROLE_CHANGED effect.
                if(isNeedAudit){
                    _currentContent
                        .copy(
                            joinStatus = GroupJoinStatus.JOINED
                        ).also {
                            _currentContent = it
                        }

                    emitState {
                        GroupReviewState.Success(currentContent)
                    }
                }else{
                    emitEffect {
                        GroupReviewEffect.Event(
                            GroupEvent.ROLE_CHANGED,
                            bean
                        )
                    }
                }
            }
        }
    }

    override fun myGroupJoinsChanged(bean: GroupJoinsChangedBean) {
        super.myGroupJoinsChanged(bean)
        bean.let {
            // Only operation_type 2 for this group counts, and only when the current user's id is
            // in user_id_list. A null list is ignored.
            if(it.group_id == groupInfo?.gid && it.operation_type == 2){
                if(it.user_id_list?.contains(HaloUtils.userId) == true) {
                    if(isNeedAudit) {
                        _currentContent
                            .copy(
                                joinStatus = GroupJoinStatus.JOINED
                            ).also {

                                _currentContent = it
                            }
                        emitState {
                            GroupReviewState.Success(currentContent)
                        }

                    }else{
                        emitEffect {
                            GroupReviewEffect.Event(
                                GroupEvent.JOINS_CHANGED,
                                bean
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * A non-zero response code turns into null data, so updateGroupMembers returns and the shown
     * members stay unchanged.
     */
    private fun queryGroupMembers(chatId: String){
        viewModelScope.launch(Dispatchers.IO) {
            updateGroupMembers(AccountHelper.getInstance(HaloUtils.userId).connectionsManager.fetchGroupMembers(chatId, false).takeIf { it.code == 0 }?.data)
        }
    }

    /**
     * Pushed increments go through the same path as a full fetch. Because updateGroupMembers sets
     * members to the list it gets, the shown members are replaced by the increment, not merged
     * with it.
     */
    override fun groupMembers(list: GroupMembersList) {
        super.groupMembers(list)
        viewModelScope.launch(Dispatchers.IO) {
            updateGroupMembers(list.increment)
        }
    }

    /**
     * Fills in profile fields on the given GroupMember objects in place, using a batch profile
     * lookup by id, and then publishes that list. A null or empty list, or a failed lookup,
     * changes nothing.
     */
    internal suspend fun updateGroupMembers(users: List<GroupMember>?) {
        if(users==null || users.isEmpty()){
            return
        }else{
            val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
            // A member with a null user_id is looked up under an empty id.
            val members = users.map { it.user_id?:"" }
            val resultUsers = connectionsManager.resolveUsersInfo(members, true)
            if (resultUsers.code == 0) {
                val usersData = resultUsers.data
                // If the lookup returns the same user_id twice, associateBy keeps the last entry.
                // Members with no matching profile keep their current fields.
                val map = usersData?.associateBy { it.user_id }
                users.forEach {
                    map?.get(it.user_id)?.also {  user ->
                        it.avatar = user.avatar ?: ""
                        it.name = user.name ?: ""
                        it.username = user.username ?: ""
                        it.avatar_color = user.avatar_color ?: ""
                    }
                }

                LogUtil.e("GroupReviewViewModel", "queryGroupMembers: " + users.size)
                withContext(Dispatchers.Main) {
                    _currentContent.copy(
                        members = users
                    ).also {
                        _currentContent = it
                    }
                    emitState {
                        GroupReviewState.Success(
                            currentContent
                        )
                    }
                }
            }
        }
    }

    /**
     * Requests a share link by posting the group id as JSON. A link is emitted only when the
     * transport code is 0, the body parses, the body's own code is 1, and data is non-null.
     * Otherwise nothing is shown.
     */
    private fun queryGroupUrl(){
        viewModelScope.launch(Dispatchers.IO) {
            val bean = groupInfo
            val groupPara = HashMap<String, String?>().apply {
                put("group_id", bean?.gid ?: "")
            }

            val requestJson = GsonTools.toJson(groupPara)
            val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
            val resultUrl = connectionsManager.haloPost(
                "/api/v1/user/share",
                "",
                requestJson.toByteArray(),
                false,
                false
            )
            // The transport reports success as 0, while the parsed body below reports success as
            // 1.
            if(resultUrl.code == 0){
                val commonResult: CommonResult<ShareUrlBean>? = try {
                    val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                    JSONUtil.toBean(resultUrl.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                commonResult?.let {
                    if (commonResult.code == 1) {
                        // 返回正确
                        if (commonResult.data != null) {
                            val shareUrl = (commonResult.data as ShareUrlBean).url.toString()
                            withContext(Dispatchers.Main) {
                                emitEffect {
                                    GroupReviewEffect.ShowUrl(shareUrl)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Does nothing without a group: no loading indicator and no callback. Otherwise exactly one of
     * succeed or fail is invoked on Main after the request.
     */
    fun updateGroupDescription(description:String,succeed: () -> Unit, fail: () -> Unit){
        if(groupInfo == null){
            return
        }

        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
            // The null check above allows the fallback to an empty id to apply only to a group
            // that has no gid.
            val resultData = connectionsManager.setGroupDescription(groupInfo?.gid?:"", description)
            // groupInfo is checked again because it may have been reassigned while the request
            // ran.
            if (resultData.code == 0 && groupInfo != null) {
                withContext(Dispatchers.Main) {
                    _currentContent.copy(
                        groupInfo = groupInfo?.apply {
                            this.description = description
                        }
                    ).also {
                        _currentContent = it
                    }
                    emitState {
                        GroupReviewState.Success(currentContent)
                    }

                    succeed.invoke()
                }
            } else {
                withContext(Dispatchers.Main) {
                    fail.invoke()
                }
            }

            // The indicator is dismissed after either branch, from the IO thread.
            LoadingUtils.getInstance().dismissLoading()
        }
    }

}
