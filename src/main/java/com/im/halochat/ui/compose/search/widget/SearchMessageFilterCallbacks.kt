/*
 * Date and member dialogs close, write their choice into the view model's message-filter fields,
 * then call onMsgFilterChanged once those fields hold the new values.
 */
package com.im.halochat.ui.compose.search.widget

import android.util.Log
import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import java.util.Date

// Handlers that apply a chosen date range or member list to the global search view model.

// ── 时间范围选择 ──────────────────────────────────────────────────────────────
internal fun onDateRangeSelected(viewModel: GlobalSearchViewModel, showDialog: MutableState<Boolean>, start: Date?, end: Date?) {
    showDialog.value = false
    var startTime: Long? = start?.time
    var endTime: Long? = end?.time
    Log.d("TAG", "SearchMessageView: ++++++++++++++++++++ $startTime , $endTime")
    // Dates become epoch milliseconds, and a null date sets that bound to null.
    viewModel.msgStartDate = start?.time
    viewModel.msgEndDate = end?.time
    // Runs only after both bounds are written, so the refresh sees the whole new range.
    viewModel.onMsgFilterChanged()
}

// ── 会话成员选择 ──────────────────────────────────────────────────────────────
internal fun onMembersSelected(viewModel: GlobalSearchViewModel, showDialog: MutableState<Boolean>, members: List<GroupMemberInfo>) {
    showDialog.value = false
    // Clearing first makes each selection replace the earlier one; an empty list leaves no
    // selected users.
    viewModel.msgSelectedUsers.clear()
    viewModel.msgSelectedUsers.addAll(members.map {
        it.toSearchUserInfoBean()
    })
    // The id list follows the order of members.
    viewModel.msgChatIdList = members.map { it.userId }.toMutableList()
    Log.d("TAG", "SearchMessageView: ++++++++++++++++++++ ${viewModel.msgChatIdList}")
    viewModel.onMsgFilterChanged()
}
