/*
 * Hands the messages picked for forwarding, and whether to forward them merged, to the view model.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

/**
 * 应用待转发消息并设置合并转发标志。
 */
internal fun applyForwardMessages(
    viewModel: BaseChatViewModel,
    messages: List<MessageItemBean>,
    combine: Boolean?,
) {
    viewModel.set_forwardMessages(messages)
    // A null combine counts as false.
    viewModel.forwardCombine = combine == true
}
