package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import com.im.halochat.ui.compose.message.bean.GroupMember

/**
 * Section row: char header + users.
 */
data class AddAdminSection(val char: String, val users: List<GroupMember>)
