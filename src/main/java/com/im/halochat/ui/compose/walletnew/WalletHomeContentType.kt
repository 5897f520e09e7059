package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean

class WalletHomeContentType(
    private val items: List<HomeTokenBean>,
) : (Int) -> (Any?) {
    // Touches the item for the index, but no content type is used
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, though the result is discarded.
        items[index]
        return null
    }
}
