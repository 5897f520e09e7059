/*
 * Keeps the open or closed flag of the in-chat search date and member filter panels in
 * caller-owned Compose MutableState, and applies a chosen filter to InChatSearchViewModel. Each
 * apply function first closes its panel, then writes the choice into the view model's message
 * filter fields, and only then calls onMsgFilterChanged, so the view model sees the whole new
 * filter at once.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import java.util.Date

internal fun isDateFilterOpen(dateFilterOpenState: MutableState<Boolean>): Boolean =
    dateFilterOpenState.value

internal fun setDateFilterOpen(dateFilterOpenState: MutableState<Boolean>, value: Boolean) {
    dateFilterOpenState.value = value
}

internal fun isMemberFilterOpen(memberFilterOpenState: MutableState<Boolean>): Boolean =
    memberFilterOpenState.value

internal fun setMemberFilterOpen(memberFilterOpenState: MutableState<Boolean>, value: Boolean) {
    memberFilterOpenState.value = value
}

private fun applyDateFilter(
    model: InChatSearchViewModel,
    dateFilterOpenState: MutableState<Boolean>,
    startDate: Date?,
    endDate: Date?
) {
    setDateFilterOpen(dateFilterOpenState, false)
    // Dates become epoch milliseconds, so a Date one second after the epoch is stored as 1000; a
    // null date stores null for that bound.
    model.msgStartDate = startDate?.time
    model.msgEndDate = endDate?.time
    model.onMsgFilterChanged()
}

private fun applyMemberFilter(
    model: InChatSearchViewModel,
    memberFilterOpenState: MutableState<Boolean>,
    members: List<GroupMemberInfo>
) {
    setMemberFilterOpen(memberFilterOpenState, false)
    // Clearing before addAll makes the new selection replace the old one; an empty members list
    // leaves both the selected users and the id list empty.
    model.msgSelectedUsers.clear()
    model.msgSelectedUsers.addAll(members.map { it.toSearchUserInfoBean() })
    model.msgFromUserIds = members.map { it.userId }.toMutableList()
    model.onMsgFilterChanged()
}
