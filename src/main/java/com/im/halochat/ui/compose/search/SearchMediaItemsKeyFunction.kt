/*
 * Adapts a two-argument key function into an index-based one over items.
 */
package com.im.halochat.ui.compose.search

private class SearchMediaItemsKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
