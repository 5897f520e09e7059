/*
 * Appends the given sessions to the view model's chatList; entries already in it are kept, not
 * cleared.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.im.halochat.sdk.bean.Session

internal class FilteredChatsUpdater(
    private val viewModel: MessageShareViewModel,
    private val noRotSessions: List<Session>
) {
    fun update() {
        viewModel.chatList.addAll(noRotSessions)
    }
}
