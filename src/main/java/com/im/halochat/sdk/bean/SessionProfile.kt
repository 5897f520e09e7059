/*
 * Holds the chat profile reply: code and message, plus data with my role and the member list.
 */
package com.im.halochat.sdk.bean

import com.im.halochat.ui.compose.message.bean.GroupMember

/**
 * 会话资料（getChatProfile 返回，code == 1 成功）
 */
data class SessionProfile(
    val code: Int = 0,
    val message: String? = "",
    val data: SessionProfileData? = null
)

data class SessionProfileData(
    val role: Int? = 0, //我的角色 1 群主 3/4 管理员
    val members: List<GroupMember>? = null
)
