package com.im.halochat.ui.compose.search

// Default content type: always null, but still reads the item at the index.
internal class TopResultItemContentType<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, just as the key adapter does.
        items[index]
        return null
    }
}
