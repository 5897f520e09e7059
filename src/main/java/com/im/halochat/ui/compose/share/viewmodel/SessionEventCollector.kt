/*
 * Collects session events for the share view model: only a SessionResponse does any work, by
 * passing its list to filterChats, and every other event is ignored.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.im.halochat.ui.compose.repository.SessionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SessionEventCollector(private val viewModel: MessageShareViewModel) : FlowCollector<SessionEvent> {
    override suspend fun emit(event: SessionEvent) {
        when (event) {
            is SessionEvent.SessionGet -> {}
            is SessionEvent.SessionResponse -> {
                viewModel.filterChats(event.list)
            }
            is SessionEvent.SessionHide -> {}
            else -> {}
        }
    }
}
