package com.im.halochat.ui.compose.walletnew.transfer

class ItemsIndexedContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its index check; no content type is used.
        @Suppress("UNUSED_EXPRESSION")
        items[index]
        // Null here gives every item the same content type.
        return null
    }
}
