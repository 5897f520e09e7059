/*
 * Opens the chat for a group member's chat id after popping the current screen, and passes a list
 * of messages and a combine flag on to that chat.
 */
package com.im.halochat.ui.compose.chat

import androidx.navigation.NavController

import com.im.halochat.extension.pop
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.SessionUtils

private suspend fun navigateToSenderChat(
    navController: NavController,
    senderInfo: GroupMemberInfo,
    messages: List<MessageItemBean>,
    combine: Boolean
) {
    // Runs before both branches, so the pop happens whichever kind of chat is opened.
    navController.pop()
    // A one-to-one chat id gets a Session built around the peer's user id, which is derived from
    // that chat id; any other id opens as a group chat with no title.
    if (SessionUtils.isSingle(senderInfo.chat_id)) {
        SessionUtils.navigateToSingleChat(
            navController, senderInfo.chat_id ?: "",
            Session(
                "",
                user_info = UserInfo(
                    user_id = SessionUtils.getSingleUerId(
                        senderInfo.chat_id
                    )
                )
            ), messages = messages, combine = combine
        )
    } else {
        SessionUtils.navigateToGroupChat(
            navController,
            senderInfo.chat_id ?: "",
            title = null,
            messages = messages,
            combine = combine
        )
    }
}
