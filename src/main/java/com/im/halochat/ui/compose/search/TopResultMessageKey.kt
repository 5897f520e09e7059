package com.im.halochat.ui.compose.search

import com.im.halochat.sdk.bean.SearchMessageInfo

/**
 * Same as TopResultItemKey but fixed to SearchMessageInfo; the index must lie within items.
 */
internal class TopResultMessageKey(
    private val key: (Int, SearchMessageInfo) -> Any,
    private val items: List<SearchMessageInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
