/*
 * Turns a list index into a key by passing that index and its item to key.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

class PopularCryptoItemKeyFunction(
    val key: (index: Int, item: CryptoDate) -> Any,
    val items: List<CryptoDate>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
