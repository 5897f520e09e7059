package com.im.halochat.ui.compose.search

internal class FileItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // All rows share the default (null) content type.
    override fun invoke(index: Int): Any? {
        // Reading the item makes an out-of-range index throw, as in FileItemKey.
        items[index]
        return null
    }
}
