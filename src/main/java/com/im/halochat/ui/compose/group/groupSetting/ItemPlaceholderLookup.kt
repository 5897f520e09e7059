/*
 * Returns null for every in-range index of items.
 */
package com.im.halochat.ui.compose.group.groupSetting

class ItemPlaceholderLookup(private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException when index is out of range.
        items[index]
        return null
    }
}
