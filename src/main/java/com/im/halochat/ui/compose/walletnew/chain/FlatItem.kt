/*
 * Rows of a flattened list: Header rows with a title, and Chain rows flagged first, last or
 * updatable.
 */
package com.im.halochat.ui.compose.walletnew.chain

import com.fenrovio.chat.wallet.sdk.model.ChainBean

sealed class FlatItem {
    data class Header(val title: String) : FlatItem()
    data class Chain(
        val chain: ChainBean,
        val isFirst: Boolean,
        val isLast: Boolean,
        val canUpdate: Boolean
    ) : FlatItem()
}
