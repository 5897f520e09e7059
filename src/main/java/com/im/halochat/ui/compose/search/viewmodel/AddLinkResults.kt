package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

/**
 * Apply one page of links results to the list. Returns `true` when new items were added.
 */
private fun InChatSearchViewModel.addLinkResults(isFirst: Boolean, list: List<MessageItemBean>): Boolean {
    // An empty first page still clears the old links but returns false.
    if (isFirst) _linkResults.clear()
    return _linkResults.addAll(list)
}
