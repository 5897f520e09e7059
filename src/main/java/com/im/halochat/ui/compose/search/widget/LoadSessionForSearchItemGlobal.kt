/*
 * Fetches the session for a search hit's chat id inside produceState and publishes it as the state
 * value.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.runtime.ProduceStateScope

import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

/** Same as [loadSessionForSearchItem], used by the global search list. */
internal suspend fun ProduceStateScope<Session?>.loadSessionForSearchItemGlobal(item: SearchMessageInfo) {
    value = try {
        SessionUtils.getSessionByChatId(item.chat_id)
    } catch (e: Exception) {
        // Any exception from the lookup publishes null and replaces the state's initial value.
        null
    }
}
