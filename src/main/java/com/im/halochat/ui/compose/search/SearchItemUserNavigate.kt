/*
 * Opens a one-to-one chat with a searched user. The chat id comes from the user's id, and a
 * Session carries the avatar, color, name and a nested UserInfo, with nulls replaced by empty
 * strings.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.utils.SessionUtils

/**
 * 功能：导航到用户单聊.
 */
internal suspend fun navigateSearchItemUser(
    navController: NavController,
    item: SearchUserInfoBean
) {
    // 确定聊天ID
    val chatId = SessionUtils.getChatId(item.toUserInfo().user_id ?: "")

    // 构建 Session 对象
    val userInfo = UserInfo(
        avatar = item.toUserInfo().avatar ?: "",
        avatar_color = item.toUserInfo().avatar_color ?: "",
        name = item.toUserInfo().name ?: "",
        user_id = item.toUserInfo().user_id ?: "",
        username = item.toUserInfo().username ?: ""
    )
    // chat_id is not set on this session; chatId goes to navigateToSingleChat separately, with
    // isReplace false.
    val session = Session(
        avatar = item.toUserInfo().avatar ?: "",
        avatar_color = item.toUserInfo().avatar_color ?: "",
        name = item.toUserInfo().name ?: "",
        user_info = userInfo
    )

    SessionUtils.navigateToSingleChat(navController, chatId, session, isReplace = false)
}
