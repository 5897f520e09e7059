/*
 * Builds a lazy-list key for an index by passing the index and its item to key.
 */
package com.im.halochat.ui.compose.message.dialog

private class CreateGroupItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
