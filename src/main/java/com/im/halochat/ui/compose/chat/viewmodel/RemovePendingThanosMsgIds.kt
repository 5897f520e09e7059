/*
 * Returns true if at least one listed id was present and removed.
 */
package com.im.halochat.ui.compose.chat.viewmodel

/**
 * 从 pendingThanosMsgIds 中移除指定的消息 ids
 */
internal fun removePendingThanosMsgIds(viewModel: BaseChatViewModel, toRemoveIds: List<String>): Boolean {
    return viewModel.pendingThanosMsgIds.removeAll(toRemoveIds)
}
