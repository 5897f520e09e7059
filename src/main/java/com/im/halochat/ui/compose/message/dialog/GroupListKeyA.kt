package com.im.halochat.ui.compose.message.dialog

/**
 * p1 must be a valid index into items, otherwise items[p1] throws.
 */
class GroupListKeyA<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
