/*
 * Maps an index to a list key by calling key with that index and items[index].
 */
package com.im.halochat.ui.compose.common

internal class AddressItemKey(
    private val key: (Int, Address) -> Any,
    private val items: List<Address>
) : ((Int) -> Any)  {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
