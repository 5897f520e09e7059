/*
 * Turns a two-argument key function into a lookup that needs only the index.
 */
package com.im.halochat.ui.compose.group.groupSetting

class ItemKeyLookup(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
