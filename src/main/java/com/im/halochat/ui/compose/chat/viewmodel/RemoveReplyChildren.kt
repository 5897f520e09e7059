/*
 * For each child id, replaces the matching message with a copy whose reply_status is -1.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MsgReplyListDeleteChanged

internal fun BaseChatViewModel.removeReplyChildren(
    result: MsgReplyListDeleteChanged,
) {
    result.child_cli_msg_id.forEach { childId ->
        val index = _messages.indexOfFirst { it.cli_msg_id == childId }
        // Ids with no match are skipped, and only the first message with a given id is updated.
        if (index != -1) {
            val message = _messages[index]
            // -1 marks the reply link of the child message as gone
            val updated = message.copy(
                reply_status = -1
            )
            _messages[index] = updated
        }
    }
}
