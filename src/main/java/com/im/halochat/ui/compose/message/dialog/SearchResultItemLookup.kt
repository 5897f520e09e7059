package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

internal class SearchResultItemLookup(
    private val items: List<SearchGlobalUserInfoBean>
) : Function1<Int, Any?> {
    // Every item shares the same (null) content type
    override operator fun invoke(index: Int): Any? {
        // The element is discarded, but an out-of-range index still throws.
        items[index]
        return null
    }
}
