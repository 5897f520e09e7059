/*
 * Turns a per-item content-type function into an index lookup over items; an index outside items
 * throws.
 */
package com.im.halochat.ui.compose.walletnew.account

/**
 * 内容类型提供者
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
