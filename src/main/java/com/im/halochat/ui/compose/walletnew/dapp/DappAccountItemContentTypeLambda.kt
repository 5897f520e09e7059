/*
 * Turns an item-based content-type function into an index-based one by looking up the item at each
 * position.
 */
package com.im.halochat.ui.compose.walletnew.dapp

internal class DappAccountItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<DappAccountSelectDialogManager.DappWalletAccountUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
