package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

/** Apply a media page to the media result list. Returns `true` when new items were added. */
private fun InChatSearchViewModel.addMediaResults(isFirst: Boolean, list: List<MessageItemBean>): Boolean {
    // An empty first page still clears the old media but returns false.
    if (isFirst) _mediaResults.clear()
    return _mediaResults.addAll(list)
}
