package com.im.halochat.ui.compose.search

class IndexedNullContentType<T>(private val items: List<T>) : (Int) -> Any? {
    // Touches the item at the index, but every item has no content type.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here rather than returning null.
        items[index]
        return null
    }
}
