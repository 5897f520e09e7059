/*
 * Turns an index into a list key by passing the index and its item to the supplied function.
 */
package com.im.halochat.ui.compose.walletnew.transfer

class ItemsIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
