/*
 * Turns a key function of index and Uri into an index-only lookup by reading the Uri at that
 * index.
 */
package com.im.halochat.ui.compose.chat.screen

import android.net.Uri

class UriItemKey(
    private val key: (Int, Uri) -> Any,
    private val items: List<Uri>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
