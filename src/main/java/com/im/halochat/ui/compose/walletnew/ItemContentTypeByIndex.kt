/*
 * Turns an index into a content type by applying contentType to items[index].
 */
package com.im.halochat.ui.compose.walletnew

internal class ItemContentTypeByIndex(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
