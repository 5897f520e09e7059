/*
 * Gives every row a null content type after indexing items at that position.
 */
package com.im.halochat.ui.compose.walletnew.account

class AddressListItemContentType(
    private val items: List<PrivateKeyInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
