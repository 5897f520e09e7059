/*
 * Drives a screen for reviewing requests to join a group: it loads the ids of users who asked to
 * join, resolves them to profile data, and lets the user accept or reject them one at a time or in
 * a batch. All screen data lives in one immutable content snapshot; each change replaces it with a
 * copy and emits JoinRequestState.Success holding it. Actions are handled in onAction, and network
 * calls run on Dispatchers.IO. Results switch back to Dispatchers.Main before content is changed,
 * so it is only written on the main thread. A load needs a non-empty gid and is started once from
 * init and again whenever updateGroupInfo is called.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class GroupApprovalViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModle<JoinRequestAction, JoinRequestState, JoinRequestEffect>() {
    /**
     * Single source of truth for the list, selection flags and multi-select mode; emitted states
     * carry this object, so it is replaced with copies rather than changed in place.
     */
    private var content: JoinRequestStateContent = JoinRequestStateContent()
    /**
     * Read from the saved-state key and may be null when the screen was opened with only a group
     * id.
     */
    var groupInfo: GroupInfoBean? = savedStateHandle.get<GroupInfoBean?>("chatSettings_groupInfoTitle")
    /**
     * Prefers the gid inside groupInfo and falls back to the "group_id" key; after construction it
     * changes only through updateGroupInfo.
     */
    private var gid = groupInfo?.gid ?: savedStateHandle.get<String>("group_id")

    /**
     * Replaces both fields and reloads; passing null clears gid, so the reload ends in the
     * "Invalid Group ID" error state.
     */
    fun updateGroupInfo(info:GroupInfoBean?) {
        groupInfo = info
        gid = info?.gid
        sendAction(JoinRequestAction.Init)
    }

    /**
     * Starts the first load as soon as the ViewModel is created.
     */
    init {
        sendAction(JoinRequestAction.Init)
    }
    override fun onAction(action: JoinRequestAction, currentState: JoinRequestState?){
        when (action) {
            is JoinRequestAction.Init -> fetchJoinRequests()
            is JoinRequestAction.Accept -> handleSingleAction(action.id, true)
            is JoinRequestAction.Reject -> handleSingleAction(action.id, false)
            is JoinRequestAction.ToggleMultiSelect -> {
                // Entering or leaving multi-select clears every selection, so picks never carry
                // over between modes.
                val newMode = !content.isMultiSelectMode
                val clearedRequests = content.requests.map { it.copy(isSelected = false) }
                content = content.copy(
                    isMultiSelectMode = newMode,
                    requests = clearedRequests,
                    isAllSelected = false
                )
                emitState { JoinRequestState.Success(content) }
            }
            is JoinRequestAction.ToggleSelect -> {
                // isAllSelected counts only PENDING items: with three pending items of which two
                // are selected, selecting the third makes it true. With no pending items it stays
                // false.
                val newList = content.requests.map { if (it.id == action.id) it.copy(isSelected = !it.isSelected) else it }
                val selectableRequests = newList.filter { it.status == JoinRequestStatus.PENDING }
                val allSelected = selectableRequests.isNotEmpty() && selectableRequests.all { it.isSelected }
                content = content.copy(requests = newList, isAllSelected = allSelected)
                emitState { JoinRequestState.Success(content) }
            }
            is JoinRequestAction.ToggleSelectAll -> {
                // Only PENDING items follow the flag; accepted or rejected items keep whatever
                // isSelected they had.
                val newValue = !content.isAllSelected
                val newList = content.requests.map { if (it.status == JoinRequestStatus.PENDING) it.copy(isSelected = newValue) else it }
                content = content.copy(requests = newList, isAllSelected = newValue)
                emitState { JoinRequestState.Success(content) }
            }
            is JoinRequestAction.MultiAccept -> handleMultiAction(true)
            is JoinRequestAction.MultiReject -> handleMultiAction(false)
            is JoinRequestAction.Back -> {
                // In multi-select mode, Back only leaves the mode and clears selections; the Back
                // effect is emitted only outside it.
                if (content.isMultiSelectMode) {
                    // If in multi-select, back cancels multi-select
                    val clearedRequests = content.requests.map { it.copy(isSelected = false) }
                    content = content.copy(isMultiSelectMode = false, requests = clearedRequests, isAllSelected = false)
                    emitState { JoinRequestState.Success(content) }
                } else {
                    emitEffect { JoinRequestEffect.Back }
                }
            }
        }
    }

    private fun fetchJoinRequests() {
        // Without a group id no request is made and the screen goes straight to an error.
        if (gid.isNullOrEmpty()) {
            emitState { JoinRequestState.Error("Invalid Group ID") }
            return
        }

        emitState { JoinRequestState.Loading }

        // The network call and the user lookup run off the main thread; every state change below
        // switches back to Main first.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                val res = manager.getGroupJoins(gid!!)
                
                // A code of 0 is treated as success; any other code shows the server message.
                if (res.code == 0) {
                    // The response data is a JSON array of user ids
                    val uids: List<String>? = try {
                        // A malformed payload is logged and becomes null, which is then reported
                        // the same way as a failed response.
                        GsonBuilder().create().fromJson<List<String>>(res.data, object : TypeToken<List<String>>() {}.type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    if (uids != null) {
                        // Every loaded user starts as PENDING. Missing profile fields become empty
                        // strings, so an item with no user_id gets an empty id.
                        val usersInfo = UserUtils.getUserInfoList(uids)
                        val requests = usersInfo.map { u ->
                            JoinRequestItem(
                                id = u.user_id ?: "",
                                name = u.name ?: "",
                                username = u.username ?: "",
                                avatar = u.avatar ?: "",
                                avatarColor = u.avatar_color ?: "",
                                status = JoinRequestStatus.PENDING
                            )
                        }
                        // Only the request list is replaced; multi-select mode and isAllSelected
                        // keep their previous values.
                        withContext(Dispatchers.Main) {
                            content = content.copy(requests = requests)
                            emitState {
                                // An empty result still overwrites content, so a later Success
                                // will not show stale requests.
                                if (requests.isEmpty()) {
                                    JoinRequestState.Empty
                                } else {
                                    JoinRequestState.Success(content)
                                }
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            emitState { JoinRequestState.Error("Failed to load requests: ${res.message}") }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        emitState { JoinRequestState.Error("Failed to load requests: ${res.message}") }
                    }
                }
            } catch (e: Exception) {
                // Any exception, including one from the user lookup, ends in an error state
                // carrying the exception message.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    emitState { JoinRequestState.Error("Error: ${e.message}") }
                }
            }
        }
    }

    // Accepts or rejects the ids; a failed request shows its toast and gives null.
    private suspend fun sendJoins(isAccept: Boolean, uidsJson: String): ReqResult? {
        // The manager is fetched outside the try, so a failure here is not turned into a toast and
        // propagates to the launching coroutine.
        val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
        return try {
            // The same JSON array of ids goes to either endpoint; the flag only picks accept or
            // reject.
            if (isAccept) manager.groupJoinsAccept(gid!!, uidsJson) else manager.groupJoinsReject(gid!!, uidsJson)
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure toast is emitted on Main, like every other effect in this class.
            withContext(Dispatchers.Main) {
                emitEffect { JoinRequestEffect.ShowToast(LanguageUtils.getUiStringCommon(
                    R.string.a_failed_s, e.message ?: "")) }
            }
            null
        }
    }

    /**
     * Silently does nothing without a group id.
     */
    private fun handleSingleAction(userId: String, isAccept: Boolean) {
        if (gid.isNullOrEmpty()) return
        
        viewModelScope.launch(Dispatchers.IO) {
            // Even one id is sent as a JSON array, e.g. "u1" becomes ["u1"], matching the batch
            // format.
            val uidsJson = Gson().toJson(listOf(userId))
            // A null result means sendJoins already showed a failure toast, so nothing more is
            // done.
            val res = sendJoins(isAccept, uidsJson) ?: return@launch
            
            withContext(Dispatchers.Main) {
                // The item's status changes only after a code 0 reply; it stays in the list and,
                // no longer PENDING, is skipped by later batch actions and select-all.
                if (res.code == 0) {
                    val newStatus = if (isAccept) JoinRequestStatus.ACCEPTED else JoinRequestStatus.REJECTED
                    updateItemStatus(userId, newStatus)
                    emitEffect { JoinRequestEffect.ShowToast( if (isAccept) LanguageUtils.getUiStringCommon(
                        R.string.a_accepted
                    ) else LanguageUtils.getUiStringCommon(R.string.a_rejected)) }
                } else {
                    emitEffect { JoinRequestEffect.ShowToast(LanguageUtils.getUiStringCommon(
                        R.string.a_failed_s, res.message)) }
                }
            }
        }
    }

    private fun handleMultiAction(isAccept: Boolean) {
        if (gid.isNullOrEmpty()) return
        // Ids are captured before launching, so the request covers exactly what was selected at
        // tap time.
        val selectedIds = content.requests.filter { it.isSelected && it.status == JoinRequestStatus.PENDING }.map { it.id }
        // With nothing selected, no request is sent and no toast is shown.
        if (selectedIds.isEmpty()) return

        val uidsJson = Gson().toJson(selectedIds)
        viewModelScope.launch(Dispatchers.IO) {
            val res = sendJoins(isAccept, uidsJson) ?: return@launch
            
            withContext(Dispatchers.Main) {
                if (res.code == 0) {
                    val newStatus = if (isAccept) JoinRequestStatus.ACCEPTED else JoinRequestStatus.REJECTED
                    processMultiActionLocal(newStatus)
                    emitEffect { JoinRequestEffect.ShowToast( if (isAccept) LanguageUtils.getUiStringCommon(
                        R.string.a_batch_accepted
                    ) else LanguageUtils.getUiStringCommon(R.string.a_batch_rejected)) }
                } else {
                    emitEffect { JoinRequestEffect.ShowToast(LanguageUtils.getUiStringCommon(
                        R.string.a_failed_s, res.message)) }
                }
            }
        }
    }

    /**
     * Changes the items that are selected and PENDING when the reply arrives, clears their
     * selection, and always leaves multi-select mode.
     */
    private fun processMultiActionLocal(newStatus: JoinRequestStatus) {
        val newList = content.requests.map {
            if (it.isSelected && it.status == JoinRequestStatus.PENDING) {
                it.copy(status = newStatus, isSelected = false)
            } else it
        }
        content = content.copy(requests = newList, isMultiSelectMode = false, isAllSelected = false)
        emitState { JoinRequestState.Success(content) }
    }

    /**
     * Changes only the status of the matching id; its isSelected flag is left unchanged.
     */
    private fun updateItemStatus(id: String, status: JoinRequestStatus) {
        val newList = content.requests.map {
            if (it.id == id) it.copy(status = status) else it
        }
        content = content.copy(requests = newList)
        emitState { JoinRequestState.Success(content) }
    }
}
