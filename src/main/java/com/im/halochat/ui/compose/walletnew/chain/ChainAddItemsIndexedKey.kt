package com.im.halochat.ui.compose.walletnew.chain

/** Content type lambda for the indexed items: reads the item and reports no content type. */
class ChainAddItemsIndexedKey(
    private val items: List<FlatItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Returning null gives every item the same content type.
        return null
    }
}
