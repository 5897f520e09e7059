/*
 * Builds a Session from the group's id, avatar, avatar color and name, then asks SessionUtils to
 * open that group's chat with the at-mention flag off.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.SessionUtils

/**
 * 功能：进入群聊.
 */
internal suspend fun openGroupChat(groupInfo: GroupInfoBean, navController: NavController) {
    val session = Session()
    session.chat_id = groupInfo.gid
    session.avatar = groupInfo.avatar
    session.avatar_color = groupInfo.avatar_color
    session.name = groupInfo.group_name
    // A null gid is passed here as an empty id, while session.chat_id keeps the null.
    SessionUtils.navigateToGroupChat(navController, groupInfo.gid ?: "", isAT = false, session = session)
}
