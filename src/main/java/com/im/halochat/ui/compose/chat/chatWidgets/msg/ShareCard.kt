/*
 * Renders a shared-content message bubble by choosing one of four card composables from data.type
 * and forwarding the shared data, sender info, side flag and callbacks to it. Each card gets
 * onLongPress, but only its own click callback.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.runtime.Composable
import com.im.halochat.sdk.bean.UserInfo

@Composable
fun ShareCard(
    data: ShareCardData,
    userInfo: UserInfo?,
    isUserMe: Boolean,
    isGroup: Boolean = false,
    peerName: String? = null,
    chatId: String = "",
    onUserClick: () -> Unit = {},
    onGroupClick: () -> Unit = {},
    onWebClick: () -> Unit = {},
    onDocClick: () -> Unit = {},
    onLongPress: () -> Unit = {},
) {
    // A type outside 1 to 4 matches no branch, so nothing is drawn for that message.
    when (data.type) {
        1 -> WebShareCard(
            data = data,
            isUserMe = isUserMe,
            userInfo = userInfo,
            onCardClick = onWebClick,
            onLongPress = onLongPress,
        )
        
        // onUserClick reaches this card as its send-message action.
        2 -> UserShareCard(
            data = data,
            isUserMe = isUserMe,
            userInfo = userInfo,
            onSendMessageClick = onUserClick,
            onLongPress = onLongPress,
        )
        
        3 -> GroupShareCard(
            data = data,
            isUserMe = isUserMe,
            userInfo = userInfo,
            onViewGroupClick = onGroupClick,
            onLongPress = onLongPress,
        )
        
        // Only this branch gets isGroup, peerName and chatId; the other cards never see them.
        4 -> DocShareCard(
            data = data,
            isUserMe = isUserMe,
            isGroup = isGroup,
            peerName = peerName,
            chatId = chatId,
            userInfo = userInfo,
            onCardClick = onDocClick,
            onLongPress = onLongPress,
        )
    }
}
