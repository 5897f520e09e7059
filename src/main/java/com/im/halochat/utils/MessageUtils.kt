package com.im.halochat.utils

import androidx.navigation.NavController
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.sdk.bean.Session

object MessageUtils {

    /**
     * Opens the group's chat: its session from the cache or the engine, else one made from the
     * group's id, name and avatar. sequence > 0 opens the chat at that message.
     */
    suspend fun createGroupSession(
        navController: NavController,
        group: GroupInfoBean,
        sequence: Long,
        fromDetail: Boolean = false,
    ) {
        val chatId = SessionUtils.buildGroupChatId(group.gid ?: return)
        val session = SessionUtils.getSessionByChatId(chatId)
            ?: Session(avatar = group.avatar, avatar_color = group.avatar_color, chat_id = chatId, name = group.group_name)
        SessionUtils.navigateToGroupChat(
            navController,
            chatId,
            session = session,
            sequence = sequence.takeIf { it > 0 },
        )
    }
}
