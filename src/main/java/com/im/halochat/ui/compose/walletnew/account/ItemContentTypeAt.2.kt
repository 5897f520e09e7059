package com.im.halochat.ui.compose.walletnew.account

/**
 * 按索引取item的contentType
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // p1 must index items; items giving equal values count as one content type.
        return contentType(items[p1])
    }
}
