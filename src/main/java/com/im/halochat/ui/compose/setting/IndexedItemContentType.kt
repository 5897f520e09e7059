package com.im.halochat.ui.compose.setting

class IndexedItemContentType(
    private val items: List<Any>
): (Int) -> Any? {
    // The item is read, but no content type is ever reported
    override fun invoke(index: Int): Any? {
        // An index outside items throws before null is returned.
        return items[index]?.let { null }
    }
}
