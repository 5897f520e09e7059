/*
 * Swaps one message's reaction list by storing a copy of the message at its index in _messages.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.im.halochat.sdk.bean.MessageEmojiReaction
import com.im.halochat.sdk.bean.MessageItemBean

internal fun BaseChatViewModel.applyReactions(
    messageIndex: Int,
    message: MessageItemBean,
    newList: SnapshotStateList<MessageEmojiReaction>,
) {
    // messageIndex is not checked here, so the caller must pass the index where this message
    // currently sits.
    message.copy(
        emoji_reaction = newList
    ).let {
        _messages[messageIndex] = it
    }
}
