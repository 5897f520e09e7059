/*
 * Animates the tab list so the item at idx becomes the first visible item, suspending until done.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollTabToItem(
    private val tabsListState: LazyListState,
    private val idx: Int,
) {
    suspend operator fun invoke() {
        tabsListState.animateScrollToItem(idx)
    }
}
