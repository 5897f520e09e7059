/*
 * Sealed set of UI intents: SESSION carries a chat ID and SEARCH a search key, while IDLE and
 * CONTRACT carry no data.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.base.IUiIntent

sealed class SearchMsgIntent : IUiIntent {
    data class SESSION(val chatId: String) : SearchMsgIntent()
    data class SEARCH(val searchKey: String) : SearchMsgIntent()
    data object IDLE : SearchMsgIntent()
    data object CONTRACT : SearchMsgIntent()
}
