package com.im.halochat.ui.compose.search.widget

import com.im.halochat.sdk.bean.SearchMessageInfo

/**
 * Lazy list key for row p1; throws IndexOutOfBoundsException when p1 is outside items.
 */
internal class InChatSearchMessageKey(
    private val key: (Int, SearchMessageInfo) -> Any,
    private val items: List<SearchMessageInfo>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(p1, items[p1])
}
