package com.im.halochat.ui.compose.search

private class SearchMediaItemsTypeFunction(
    private val items: List<Any>,
) : (Int) -> Any? {
    // Items share no content type.
    override fun invoke(index: Int): Any? {
        // This still indexes items, so an out-of-range index throws.
        items[index]
        return null
    }
}
