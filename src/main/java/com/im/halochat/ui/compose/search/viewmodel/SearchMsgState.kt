/*
 * Sealed search state whose only case is IDLE, a singleton with no data.
 */
package com.im.halochat.ui.compose.search.viewmodel

sealed class SearchMsgState {
    data object IDLE : SearchMsgState()
}
