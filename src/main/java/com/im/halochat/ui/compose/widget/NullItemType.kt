/*
 * Gives a null content type for every in-range index; other indices throw.
 */
package com.im.halochat.ui.compose.widget

class NullItemType(private val items: List<Any>): Function1<Int, Any?>{
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
