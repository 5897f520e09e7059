/*
 * Immutable data for a loaded group review screen; since every field has a default,
 * `GroupReviewStateContent()` builds an empty snapshot.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.GroupMember

data class GroupReviewStateContent(
    val groupInfo: GroupInfoBean? = null,
    val joinStatus: GroupJoinStatus = GroupJoinStatus.JOIN,
    val isLoading: Boolean = false,
    val shareLink: String = "",
    val members: List<GroupMember> = listOf()
)
