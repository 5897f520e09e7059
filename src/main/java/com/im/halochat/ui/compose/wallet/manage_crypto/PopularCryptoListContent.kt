/*
 * Builds each row of the lazy popular-crypto list by wrapping the item at index in a
 * ReorderableItem whose content is a PopularCryptoItemContent.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class PopularCryptoListContent(
    private val items: List<CryptoDate>,
    private val reorderableLazyGridState: ReorderableLazyListState,
    private val onClick: (CryptoDate) -> Unit,
    private val popularList: List<CryptoDate>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The key comes from the item's hashCode rather than its index, so it stays with the item
        // when rows move.
        scope.ReorderableItem(
            state = reorderableLazyGridState,
            key = item.hashCode(),
            enabled = true,
            content = PopularCryptoItemContent(item, onClick, index, popularList)
        )
    }
}
