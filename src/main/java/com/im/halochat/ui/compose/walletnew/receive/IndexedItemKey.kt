/*
 * Adapts a key function that takes an index and an item into one that takes only an index.
 */
package com.im.halochat.ui.compose.walletnew.receive

private class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside the list throws before the key function runs.
        val item = items[index]
        return key.invoke(index, item)
    }
}
