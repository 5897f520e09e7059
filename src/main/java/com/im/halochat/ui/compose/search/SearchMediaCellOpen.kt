/*
 * Routes a tap on a search media cell either to the photo viewer, with the cell's file id and the
 * shared viewer list, or to the message in its chat. The viewer opens directly when the cell lacks
 * a chat id or a client message id, and otherwise only if the local lookup finds that message.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.MsgUtils

internal suspend fun openSearchMediaCell(
    cell: SearchMediaGridCell,
    navController: NavController,
    isGlobal: Boolean,
    viewerList: ArrayList<MessageItemBean>,
    sessionState: State<Session?>,
) {
    val chatId = cell.message.chat_id.orEmpty()
    val cliMsgId = cell.message.cli_msg_id
    if (chatId.isEmpty()) {
        navigateSearchMediaToPhotoViewer(
            navController,
            sessionState.value,
            cell.message,
            cell.fileId,
            viewerList,
        )
        return
    }
    if (cliMsgId.isNullOrEmpty()) {
        navigateSearchMediaToPhotoViewer(
            navController,
            sessionState.value,
            cell.message,
            cell.fileId,
            viewerList,
        )
        return
    }
    val message = MsgUtils.getMsgByCId(chatId, cliMsgId)
    // No stored message was found, so the message view opens instead, with the global flag
    // inverted.
    if (message == null) {
        navigateGlobalSearchToMessage(
            navController,
            sessionState.value,
            cell.message,
            !isGlobal,
        )
    } else {
        navigateSearchMediaToPhotoViewer(
            navController,
            sessionState.value,
            cell.message,
            cell.fileId,
            viewerList,
        )
    }
}
