package com.im.halochat.ui.compose.search

import androidx.compose.runtime.ProduceStateScope

import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

/** Loads the session of the cell's chat into [scope]; null if loading fails. */
private suspend fun loadSessionForCell(
    scope: ProduceStateScope<Session?>,
    cell: SearchMediaGridCell,
) {
    scope.value = try {
        // A non-null result that is not a Session fails the cast. Like any other exception, that
        // yields null.
        SessionUtils.getSessionByChatId(cell.message.chat_id) as Session?
    } catch (_: Exception) {
        null
    }
}
