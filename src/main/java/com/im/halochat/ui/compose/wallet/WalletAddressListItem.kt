/*
 * Wraps a fixed address list as one lazy list item that draws WalletAddressItem with the whole
 * list.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class WalletAddressListItem(private val addresses: List<WalletAddressData>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WalletAddressItem(
            addresses = addresses
        )
    }
}
