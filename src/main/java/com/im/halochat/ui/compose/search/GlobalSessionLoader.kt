/*
 * Fills a produceState value with the session that SessionUtils returns for the item's chat_id.
 * loadSession is a member extension, so it needs both this loader and a ProduceStateScope in
 * scope, e.g. with(loader).
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.SessionUtils

class GlobalSessionLoader(private val item: MessageItemBean) {
    // Any lookup failure yields a null session.
    suspend fun ProduceStateScope<Session?>.loadSession() {
        value = try { SessionUtils.getSessionByChatId(item.chat_id) } catch (e: Exception) { null }
    }
}
