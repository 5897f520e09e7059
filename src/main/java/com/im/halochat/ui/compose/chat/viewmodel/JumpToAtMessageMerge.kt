/*
 * Merges two fetched message pages into the view model's message list and skips any message whose
 * cli_msg_id is already there. It then asks the view model to jump to the mention.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessagesBean

internal class JumpToAtMessageMerge(
    private val resFirst: MessagesBean?,
    private val viewModel: BaseChatViewModel,
    private val resLast: MessagesBean?,
) {
    operator fun invoke() {
        if (resFirst != null && resFirst.messages.isNotEmpty()) {
            val newItems = ArrayList<MessageItemBean>()
            resFirst.messages.forEach { message ->
                val isExist = viewModel._messages.any { it.cli_msg_id == message.cli_msg_id }
                if (!isExist) newItems.add(message)
            }
            // The first page is reversed and inserted at index 0; the last page is reversed and
            // appended at the end.
            viewModel._messages.addAll(0, newItems.reversed())
        }

        if (resLast != null && resLast.messages.isNotEmpty()) {
            val newItems = ArrayList<MessageItemBean>()
            resLast.messages.forEach { message ->
                val isExist = viewModel._messages.any { it.cli_msg_id == message.cli_msg_id }
                if (!isExist) newItems.add(message)
            }
            viewModel._messages.addAll(newItems.reversed())
        }

        // Jumps whenever either page is non-empty, even when deduplication left nothing to add.
        if (resLast == null || resLast.messages.isEmpty()) {
            if (resFirst != null && resFirst.messages.isNotEmpty()) {
                viewModel.jumpToAtMessage()
            }
        } else {
            viewModel.jumpToAtMessage()
        }
    }
}
