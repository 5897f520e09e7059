/*
 * Suspends until the list has finished its animated scroll to the item at index.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollMentionSheetToItem(lazyListState: LazyListState, index: Int) {
    lazyListState.animateScrollToItem(index)
}
