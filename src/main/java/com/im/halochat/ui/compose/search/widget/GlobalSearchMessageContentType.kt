/*
 * Supplies each row's lazy list content type: checks the index against items, then always returns
 * null.
 */
package com.im.halochat.ui.compose.search.widget

import com.im.halochat.sdk.bean.SearchMessageInfo

internal class GlobalSearchMessageContentType(
    private val items: List<SearchMessageInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
