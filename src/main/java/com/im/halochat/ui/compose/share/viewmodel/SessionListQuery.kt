/*
 * Calls SessionRepository.getSessionList and discards any value it returns.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.im.halochat.ui.compose.repository.SessionRepository

internal class SessionListQuery {
    suspend fun run() {
        SessionRepository.getSessionList()
    }
}
