/*
 * Sets the produced state to the session found by the item's chat id, or to null when that lookup
 * throws an exception.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

internal suspend fun ProduceStateScope<Session?>.loadTopResultSession(item: SearchMessageInfo) {
    value = try {
        SessionUtils.getSessionByChatId(item.chat_id)
    } catch (e: Exception) {
        null
    }
}
