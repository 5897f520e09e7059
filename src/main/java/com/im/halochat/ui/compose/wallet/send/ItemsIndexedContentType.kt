/*
 * Gives each gas list index a content type of null; indexing items first makes an invalid index
 * throw.
 */
package com.im.halochat.ui.compose.wallet.send

private class ItemsIndexedContentType(private val items: List<GasBean>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
