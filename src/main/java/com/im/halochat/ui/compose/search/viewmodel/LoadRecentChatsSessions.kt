/*
 * Requests the session list in viewModelScope, so the request is cancelled when the view model is
 * cleared; the call's return value is not used here.
 */
package com.im.halochat.ui.compose.search.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.ui.compose.repository.SessionRepository
import kotlinx.coroutines.launch

fun GlobalSearchViewModel.loadRecentChatsSessions() {
    viewModelScope.launch {
        SessionRepository.getSessionList()
    }
}
