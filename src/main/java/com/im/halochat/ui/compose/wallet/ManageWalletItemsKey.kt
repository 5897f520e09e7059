/*
 * Turns an index into the key of items[index]; the index must lie within items.
 */
package com.im.halochat.ui.compose.wallet

internal class ManageWalletItemsKey(
    private val key: (AccountData) -> Any,
    private val items: List<AccountData>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
