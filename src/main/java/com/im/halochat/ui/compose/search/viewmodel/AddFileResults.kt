package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

/** Apply a files page to the file result list. Returns `true` when new items were added. */
private fun InChatSearchViewModel.addFileResults(isFirst: Boolean, list: List<MessageItemBean>): Boolean {
    // A first page replaces the old results and later pages append. An empty first page clears the
    // list and returns false.
    if (isFirst) {
        _fileResults.clear()
    }
    return _fileResults.addAll(list)
}
