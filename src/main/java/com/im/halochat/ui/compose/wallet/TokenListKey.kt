/*
 * Adapts an index-and-token key function into an index-only key lookup over items.
 */
package com.im.halochat.ui.compose.wallet

internal class TokenListKey(
    private val key: ((Int, TokenBean) -> Any),
    private val items: List<TokenBean>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
