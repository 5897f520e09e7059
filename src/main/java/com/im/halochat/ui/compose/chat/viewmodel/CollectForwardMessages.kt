/*
 * Looks up each id pair and hands the found messages to applyForwardMessages on the main thread.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.MsgUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 收集转发消息，并在主线程交给 ViewModel。
 */
internal suspend fun collectForwardMessages(
    viewModel: BaseChatViewModel,
    pairs: List<Pair<String, String>>,
    combine: Boolean?,
) {
    val messages = arrayListOf<MessageItemBean>()
    pairs.forEach { (chatId, messageId) ->
        val msg = MsgUtils.getMsgByCId(messageId, chatId)
        if (msg != null) {
            messages.add(msg)
        }
    }

    // If nothing is found, the view model keeps its earlier forward state.
    if (messages.isNotEmpty()) {
        withContext(Dispatchers.Main) {
            applyForwardMessages(viewModel, messages, combine)
        }
    }
}
