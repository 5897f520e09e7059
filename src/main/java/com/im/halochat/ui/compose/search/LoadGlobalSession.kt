/*
 * Sets the produceState value to the session found for the item's chat_id.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

internal suspend fun ProduceStateScope<Session?>.loadGlobalSession(item: MessageItemBean) {
    value = try {
        SessionUtils.getSessionByChatId(item.chat_id)
    } catch (e: Exception) {
        null
    }
}
