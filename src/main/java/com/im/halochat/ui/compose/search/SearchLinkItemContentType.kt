/*
 * Content-type lambda for lazy link items: it reads items[index], so a bad index throws, then
 * always returns null.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.sdk.bean.MessageItemBean

private class SearchLinkItemContentType(
    private val items: List<MessageItemBean>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
