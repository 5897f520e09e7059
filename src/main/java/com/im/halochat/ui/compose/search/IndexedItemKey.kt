/*
 * Turns an index-and-item key function into an index-only one by reading items[index] for each
 * call.
 */
package com.im.halochat.ui.compose.search

class IndexedItemKey<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
