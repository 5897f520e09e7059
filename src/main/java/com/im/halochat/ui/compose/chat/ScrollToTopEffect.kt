/*
 * Jumps the given list state to item 0, without animation, when invoked.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState

class ScrollToTopEffect(
    private val scrollState: LazyListState
) {
    suspend operator fun invoke() {
        scrollState.scrollToItem(0)
    }
}
