package com.im.halochat.ui.compose.search

import androidx.compose.runtime.ProduceStateScope

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

/** Loads the session of the item's chat into [scope]; null if loading fails. */
private suspend fun loadSessionForItem(
    scope: ProduceStateScope<Session?>,
    item: MessageItemBean,
) {
    scope.value = try {
        // A non-Session result fails the cast and, like any exception, leaves the state null.
        SessionUtils.getSessionByChatId(item.chat_id) as Session?
    } catch (_: Exception) {
        null
    }
}
