/*
 * Maps an index to the content type of items[index] through the supplied function.
 */
package com.im.halochat.ui.compose.wallet

internal class ManageWalletItemsContentType(
    private val contentType: (AccountData) -> Any?,
    private val items: List<AccountData>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
