package com.im.halochat.ui.compose.message.dialog

/**
 * index must be a valid index into items, otherwise items[index] throws.
 */
class GroupListKeyB<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
