package com.im.halochat.ui.chat.bean

/**
 * 添加好友 (api/v1/user/friend/invite)
 */
data class FriendAddBean(
    val user_id: String
)
