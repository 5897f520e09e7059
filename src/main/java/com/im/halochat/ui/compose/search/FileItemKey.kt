/*
 * Adapts a two-argument key function to index-only lookup by fetching items[index] first.
 */
package com.im.halochat.ui.compose.search

internal class FileItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(index, items[index])
}
