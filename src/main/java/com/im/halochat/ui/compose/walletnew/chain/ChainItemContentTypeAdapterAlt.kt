/*
 * Content-type lookup that always returns null, but it first indexes items, so an out-of-range
 * index throws.
 */
package com.im.halochat.ui.compose.walletnew.chain

import com.fenrovio.chat.wallet.sdk.model.ChainBean

internal class ChainItemContentTypeAdapterAlt(
    private val items: List<ChainBean>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
