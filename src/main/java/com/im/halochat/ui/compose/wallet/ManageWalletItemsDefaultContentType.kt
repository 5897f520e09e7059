/*
 * Returns null as the content type for every account passed in.
 */
package com.im.halochat.ui.compose.wallet

internal object ManageWalletItemsDefaultContentType : Function1<AccountData, Nothing?> {
    override fun invoke(item: AccountData): Nothing? = null
}
