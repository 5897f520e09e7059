/*
 * Turns a key function that takes an index and an item into a key lookup by index alone, for a
 * lazy list.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean

class WalletHomeItemKey(
    private val key: (index: Int, item: HomeTokenBean) -> Any,
    private val items: List<HomeTokenBean>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
