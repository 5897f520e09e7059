/*
 * Reloads userId's info and, if a session is loaded, replaces sessionBean with a copy named with
 * that user's display name.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.utils.UserUtils

/**
 * SingleChatViewModel 扩展：检查好友状态更新session显示名称
 */
internal suspend fun SingleChatViewModel.checkFriendUpdateSession(userId: String) {
    val friendUserInfo = UserUtils.getUserInfo(userId)
    if (sessionBean != null) {
        sessionBean = sessionBean!!.copy(name = UserUtils.getDisPlayName(friendUserInfo))
    }
}
