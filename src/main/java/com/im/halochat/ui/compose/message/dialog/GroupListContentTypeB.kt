/*
 * Returns null as the content type for each index; an index outside items throws through
 * items[index].
 */
package com.im.halochat.ui.compose.message.dialog

class GroupListContentTypeB<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
