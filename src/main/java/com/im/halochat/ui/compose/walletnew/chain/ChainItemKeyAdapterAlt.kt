/*
 * Adapts an index-and-item key function to index-only use by fetching items[index] first.
 */
package com.im.halochat.ui.compose.walletnew.chain

import com.fenrovio.chat.wallet.sdk.model.ChainBean

internal class ChainItemKeyAdapterAlt(
    private val key: (Int, ChainBean) -> Any,
    private val items: List<ChainBean>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
