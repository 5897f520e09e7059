package com.im.halochat.ui.compose.common

internal class AddressContentType(private val items: List<Address>) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? {
        // Items share no content type; the lookup only checks the index.
        items[index]
        // Reached only for in-range indexes, since an out-of-range index throws on the lookup
        // above.
        return null
    }
}
