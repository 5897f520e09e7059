/*
 * Renders one row of a reorderable lazy list. The index picks an AccountData from items, and that
 * account is wrapped in a ReorderableItem that uses the shared list state. The account's hash code
 * is the row key, and ManageWalletItemDetails builds the content from the haptic feedback and the
 * account.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.hapticfeedback.HapticFeedback
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class ManageWalletItem(
    private val items: List<AccountData>,
    private val reorderableLazyListState: ReorderableLazyListState,
    private val hapticFeedback: HapticFeedback
) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        // An index outside items throws here.
        val pair = items[p2]
        p1.ReorderableItem(
            state = reorderableLazyListState,
            key = pair.hashCode(),
            content = ManageWalletItemDetails(hapticFeedback, pair)
        )
    }
}
