package com.im.halochat.ui.compose.walletnew.account

/**
 * 按索引取item的key
 */
class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // p1 must index items; the key is derived from the item, not its position.
        return key(items[p1])
    }
}
