package com.im.halochat.ui.compose.search

import com.im.halochat.sdk.bean.SearchMessageInfo

// Default content type: always null, but still reads the item at the index.
internal class TopResultMessageContentType(private val items: List<SearchMessageInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, just as the key adapter does.
        items[index]
        return null
    }
}
