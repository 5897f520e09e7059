/*
 * Looks up the caller's name and avatar for a call event and shows the in-app floating call dialog
 * on the main thread. Group chats take these from the stored session, while one-to-one calls take
 * them from the sender's user info.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun mediaCallbackLookup(event: CallBean, chatListViewModel: ChatListViewModel) {
    try {
        if (SessionUtils.isGroup(event.chat_id)) {
            val session = SessionUtils.getSessionByChatId(event.chat_id)
            // Without a local session no dialog is shown; the same holds below for a sender whose
            // user info is unknown.
            if (session == null) {
                return
            }
            withContext(Dispatchers.Main) {
                chatListViewModel.initFloatDialog(
                    event,
                    SessionUtils.getChatName(session),
                    session.avatar ?: ""
                )
            }
        } else {
            val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
            if (userInfo == null) {
                return
            }
            withContext(Dispatchers.Main) {
                chatListViewModel.initFloatDialog(
                    event,
                    UserUtils.getDisPlayName(userInfo),
                    userInfo.avatar ?: ""
                )
            }
        }
    } catch (e: Exception) {
        // Any lookup or dialog failure is only printed and not rethrown to the suspend caller.
        e.printStackTrace()
    }
}
