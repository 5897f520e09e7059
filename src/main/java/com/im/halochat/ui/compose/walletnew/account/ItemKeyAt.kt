/*
 * Maps an index to the key computed for items at that index; out-of-range indexes throw.
 */
package com.im.halochat.ui.compose.walletnew.account

/**
 * 内容key提供者
 */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any?  {
        return key(items[index])
    }
}
