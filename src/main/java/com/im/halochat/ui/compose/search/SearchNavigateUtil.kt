/*
 * Turns a tapped search result into navigation: the media helper opens the photo viewer, passing
 * the session, message, file id and viewer list as route objects, while the two suspend helpers
 * open the group or single chat at the tapped message. Each helper resolves a chat id first. It
 * prefers a non-empty session chat id, falls back to the message's own, and returns without
 * navigating when both are empty. When no session is given, it builds a Session around that chat
 * id. The suspend helpers look the message up locally by client id and switch to Main only to show
 * a toast.
 */
package com.im.halochat.ui.compose.search

import android.util.Log

import androidx.navigation.NavController

import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.MsgUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 全局搜索 -> 点击媒体 -> 跳转至查看图片/视频页面。
 */
fun navigateSearchMediaToPhotoViewer(
    navController: NavController,
    session: Session?,
    message: MessageItemBean,
    fileId: String,
    msgListForViewer: List<MessageItemBean>,
) {
    // An empty list leaves the viewer nothing to page through, so no navigation happens.
    if (msgListForViewer.isEmpty()) return
    val finalChatId = session?.chat_id?.takeIf { it.isNotEmpty() }
        ?: message.chat_id.orEmpty()
    if (finalChatId.isEmpty()) return
    // The built session has an empty first argument, the resolved chat id, and a user id derived
    // from the chat id, made blank when none is derived.
    val finalSession = session ?: Session(
        "",
        chat_id = finalChatId,
        user_info = UserInfo(user_id = SessionUtils.getSingleUerId(finalChatId).orEmpty())
    )
    navController.pushWithObjects(
        Destinations.ViewMsgPhotoScreen.route,
        mapOf(
            "key_session" to finalSession,
            "KEY_MSG" to message,
            "KEY_FILE_ID" to fileId,
            "KEY_MSG_LIST" to msgListForViewer,
        )
    )
}

/**
 * 聊天记录搜索 -> 点击消息 -> 跳转至会话聊天界面接口定位。
 */
suspend fun navigateGlobalSearchToMessage(
    navController: NavController,
    session: Session?,
    message: MessageItemBean,
    isReset: Boolean = false,
) {
    val finalChatId = session?.chat_id?.takeIf { it.isNotEmpty() }
        ?: message.chat_id.orEmpty()
    if (finalChatId.isEmpty()) return

    // This is null when the message has no client id or the local lookup finds nothing, and the
    // sequence below is then null too.
    val currentMsg = message.cli_msg_id?.takeIf { it.isNotEmpty() }?.let { cId ->
        MsgUtils.getMsgByCId(finalChatId, cId)
    }
    // The deleted toast shows only when a client id existed but the lookup failed; navigation
    // still goes on, just without a sequence to scroll to.
    if (currentMsg == null && message.cli_msg_id?.isNotEmpty() == true) {
        // 本地已找不到该消息时提示内容已删除
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.search_content_deleted))
        }
    }

    val seq = currentMsg?.sequence

    // Group chats get the caller's session as it is, even when null; only single chats receive a
    // built one.
    if (SessionUtils.isGroup(finalChatId)) {
        SessionUtils.navigateToGroupChat(
            navController = navController,
            chatId = finalChatId,
            isReset = isReset,
            session = session,
            sequence = seq
        )
        return
    }

    val finalSession = session ?: Session(
        "",
        chat_id = finalChatId,
        user_info = UserInfo(user_id = SessionUtils.getSingleUerId(finalChatId))
    )
    SessionUtils.navigateToSingleChat(
        navController = navController,
        chatId = finalChatId,
        session = finalSession,
        isReset = isReset,
        sequence = seq
    )
}

/**
 * 聊天列表搜索 -> 点击消息 -> 跳转至会话聊天界面接口定位。
 */
suspend fun navigateSearchToMessage(
    navController: NavController,
    session: Session?,
    message: SearchMessageInfo?,
    needReset: Boolean = false,
) {
    val finalChatId = session?.chat_id?.takeIf { it.isNotEmpty() }
        ?: message?.chat_id.orEmpty()
    if (finalChatId.isEmpty()) return

    // This repeats the lookup of the global variant, but here the message itself may be null,
    // which gives a null currentMsg and no toast.
    val currentMsg = message?.cli_msg_id?.takeIf { it.isNotEmpty() }?.let { cId ->
        MsgUtils.getMsgByCId(finalChatId, cId)
    }
    Log.e(";ljkfperojjferjfikejr","f;klejfker;j---"+currentMsg)
    if (currentMsg == null && message?.cli_msg_id?.isNotEmpty() == true) {
        // 本地已找不到该消息时提示内容已删除
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.search_content_deleted))
        }
    }

    val seq = currentMsg?.sequence

    // The branching matches the global variant, with needReset passed through as isReset.
    if (SessionUtils.isGroup(finalChatId)) {
        SessionUtils.navigateToGroupChat(
            navController = navController,
            chatId = finalChatId,
            isReset = needReset,
            session = session,
            sequence = seq
        )
        return
    }

    val finalSession = session ?: Session(
        "",
        chat_id = finalChatId,
        user_info = UserInfo(user_id = SessionUtils.getSingleUerId(finalChatId))
    )
    SessionUtils.navigateToSingleChat(
        navController = navController,
        chatId = finalChatId,
        session = finalSession,
        isReset = needReset,
        sequence = seq
    )
}
