package com.im.halochat.ui.compose.wallet.send

internal class SelectTokenBottomContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Items have no content type; the item is still looked up by index.
    override fun invoke(index: Int): Any? {
        // An index outside the list throws here instead of yielding null.
        items[index]
        return null
    }
}
