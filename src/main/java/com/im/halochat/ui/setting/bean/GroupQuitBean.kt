package com.im.halochat.ui.setting.bean

/**
 * 退出群聊 (api/v1/group/quit)
 */
data class GroupQuitBean(
    val group_id: String,
    val user_id: String,
    var user_name: String
)
