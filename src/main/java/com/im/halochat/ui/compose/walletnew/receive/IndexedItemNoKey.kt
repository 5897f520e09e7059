/*
 * Maps every index to a null key after reading that item.
 */
package com.im.halochat.ui.compose.walletnew.receive

private class IndexedItemNoKey(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of returning null.
        items[index]
        return null
    }
}
