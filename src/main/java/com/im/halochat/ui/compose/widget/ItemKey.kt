/*
 * Turns an index into a key by passing it and items[index] to key.
 */
package com.im.halochat.ui.compose.widget

class ItemKey(private val key: (Int, Any) -> Any, private val items: List<Any>): Function1<Int, Any>{
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
