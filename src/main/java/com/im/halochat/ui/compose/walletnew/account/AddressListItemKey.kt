/*
 * Turns a two-argument key function into an index-only lookup by fetching the item at that index
 * first.
 */
package com.im.halochat.ui.compose.walletnew.account

class AddressListItemKey(
    private val key: (Int, PrivateKeyInfo) -> Any,
    private val items: List<PrivateKeyInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
