/*
 * Turns a key function of index and entry into a lookup by index alone.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

class AddedCryptoKeyLambda(private val key: (index: Int, item: CryptoDate) -> Any, private val items: List<CryptoDate>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
