/*
 * This leaves the current destination and opens the chat named by senderInfo.chat_id. It takes the
 * single-chat route when SessionUtils.isSingle accepts that id and the group route otherwise. Both
 * routes get the same messages list and combine flag.
 */
package com.im.halochat.ui.compose.chat

import androidx.navigation.NavController
import com.im.halochat.extension.pop
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.CoroutineScope

/**
 * [SingleChatScreen] 跳转单聊/群聊的具名实现类。
 */
class NavigateToChatLambda(
    private val navController: NavController,
    private val senderInfo: GroupMemberInfo,
    private val messages: List<MessageItemBean>,
    private val combine: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The current destination is popped before the new chat is opened.
        navController.pop()
        // A null chat_id reaches isSingle and getSingleUerId as it is; only the navigation
        // arguments replace it with an empty string.
        if (SessionUtils.isSingle(senderInfo.chat_id)) {
            // Only the peer uid, taken from chat_id, is filled in; chat_id stays
            // empty.
            SessionUtils.navigateToSingleChat(
                navController,
                senderInfo.chat_id ?: "",
                Session(
                    chat_id = "",
                    user_info = UserInfo(user_id = SessionUtils.getSingleUerId(senderInfo.chat_id)),
                ),
                messages = messages,
                combine = combine
            )
        } else {
            // No session object is built for a group; the route gets only the chat id, messages
            // and combine.
            SessionUtils.navigateToGroupChat(
                navController,
                senderInfo.chat_id ?: "",
                session = null,
                messages = messages,
                combine = combine
            )
        }
    }
}
