/*
 * Turns an item-based key function into an index-based one, passing the item at each position to
 * it.
 */
package com.im.halochat.ui.compose.walletnew.dapp

internal class DappAccountItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<DappAccountSelectDialogManager.DappWalletAccountUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
