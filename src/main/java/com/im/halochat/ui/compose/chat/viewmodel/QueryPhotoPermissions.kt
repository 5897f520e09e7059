/*
 * Works out which photo actions (send, forward, download, copy and open) a chat session allows,
 * and passes the result through applyPhotoViewerMode with the given viewer mode. A null session or
 * an empty chat id denies every action. One-to-one chats allow every action but sending, which
 * depends on the peer's state. Group chats take their flags from membership and group options.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils

suspend fun BaseChatViewModel.queryPhotoPermissions(
    session: Session?,
    viewerMode: Int
): BaseChatViewModel.PhotoPermissionState {
    val chatId = session?.chat_id.orEmpty()
    if (session == null || chatId.isEmpty()) {
        return applyPhotoViewerMode(
            BaseChatViewModel.PhotoPermissionState(
                canSend = false,
                canForward = false,
                canDownload = false,
                canCopy = false,
                canOpen = false
            ),
            viewerMode
        )
    }
    if (!SessionUtils.isGroup(chatId)) {
        // When the session carries no user info, the peer id comes from the chat id, and may end
        // up empty.
        val userId = session.user_info?.user_id ?: SessionUtils.getSingleUerId(chatId).orEmpty()
        val personInfo = if (userId.isEmpty()) {
            session.user_info
        } else {
            // The cached user is tried first, then a lookup, then the session's own user info.
            UserCache.get(userId) ?: UserUtils.getUserInfo(userId) ?: session.user_info
        }
        // A null person still passes the is_blocked check, because null is not equal to 1.
        val canSend = !UserUtils.isDelete(personInfo) && (personInfo?.is_blocked != 1)
        val state = BaseChatViewModel.PhotoPermissionState(
            canSend = canSend,
            canForward = true,
            canDownload = true,
            canCopy = true,
            canOpen = true
        )
        return applyPhotoViewerMode(state, viewerMode)
    }
    GroupUtils.getGroupMember(chatId, true)
    GroupUtils.getGroupOptions(chatId)
    // A null membership result counts as not being in the group.
    val canSend = GroupUtils.isInGroups(chatId) == true && GroupUtils.canSendMessage(chatId)
    val canForward = GroupUtils.canFroward(chatId)
    val canDownload = GroupUtils.getCanDownload(chatId)
    val state = BaseChatViewModel.PhotoPermissionState(
        canSend = canSend,
        canForward = canForward,
        canDownload = canDownload,
        canCopy = true,
        canOpen = true
    )
    return applyPhotoViewerMode(state, viewerMode)
}
