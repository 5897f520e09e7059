package com.im.halochat.ui.compose.search.widget

import com.im.halochat.sdk.bean.SearchMessageInfo

/**
 * Lazy list key for row index; throws IndexOutOfBoundsException when index is outside items.
 */
internal class InChatSearchMessageKey(
    private val key: (Int, SearchMessageInfo) -> Any,
    private val items: List<SearchMessageInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
