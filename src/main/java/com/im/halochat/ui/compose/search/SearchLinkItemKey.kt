/*
 * Turns a key function of index and message into an index-only key lambda, looking the message up
 * in items on every call.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.sdk.bean.MessageItemBean

private class SearchLinkItemKey(
    private val key: (Int, MessageItemBean) -> Any,
    private val items: List<MessageItemBean>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
