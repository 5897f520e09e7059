/*
 * Returns null as the content type for every index. It still reads items[index], so an
 * out-of-range index throws.
 */
package com.im.halochat.ui.compose.message

import com.im.halochat.sdk.bean.Session

class ChatListItemsContentType(
    private val items: List<Session>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        return null
    }
}
