/*
 * Builds a list key by passing the index, together with the session at that index, to key.
 */
package com.im.halochat.ui.compose.message

import com.im.halochat.sdk.bean.Session

class ChatListItemsKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<Session>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
