package com.im.halochat.ui.compose.wallet.manage_crypto

/**
 * Returns null for every index, so all rows share one content type.
 */
class PopularCryptoItemTypeFunction(val items: List<CryptoDate>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share no content type; the lookup only checks the index.
        items[index]
        return null
    }
}
