/*
 * Draws the private key row at a given index, taking its entry from items, with a no-op click
 * handler and a CurrencySpc after every row but the last.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.im.halochat.ui.compose.wallet.settings.currency.CurrencySpc

/** itemsIndexed(privateKeyList) { _, item -> ... } */
class PrivateKeyPageItemContent(
    private val items: List<PrivateKeyBean>,
    private val privateKeyList: List<PrivateKeyBean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        PrivateKeyItem(
            privateKeyBean = items[idx],
            onClick = remember { PrivateKeyPageNoOp },
        )
        // For example, index 2 of a three-entry privateKeyList gets no CurrencySpc.
        if (idx != privateKeyList.size - 1) {
            CurrencySpc()
        }
    }
}
