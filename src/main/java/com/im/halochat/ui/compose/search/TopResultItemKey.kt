/*
 * Adapts a key built from index and item to an index-only lookup.
 */
package com.im.halochat.ui.compose.search

internal class TopResultItemKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
