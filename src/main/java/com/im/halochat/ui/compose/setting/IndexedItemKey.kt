/*
 * Turns an (index, item) key function into a key lookup that takes only an index over items.
 */
package com.im.halochat.ui.compose.setting

class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
