package com.im.halochat.ui.compose.wallet.manage_crypto

/**
 * Every index yields null, so all rows get the same content type.
 */
class AddedCryptoContentTypeLambda(private val items: List<CryptoDate>) : (Int) -> Any? {
    // Items share no content type; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
