package com.im.halochat.ui.compose.search.widget

import androidx.compose.runtime.ProduceStateScope

import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

/** Loads [Session] for an in-chat search hit; null if loading fails. */
internal suspend fun ProduceStateScope<Session?>.loadSessionForSearchItem(item: SearchMessageInfo) {
    // Any exception becomes null, replacing the cache-seeded initial value that produceState
    // started with.
    value = try {
        SessionUtils.getSessionByChatId(item.chat_id)
    } catch (e: Exception) {
        null
    }
}
