/*
 * Smoothly scrolls the given list so the item at index becomes visible.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.lazy.LazyListState

suspend fun stickerTabRowAnimateScroll(
    lazyListState: LazyListState, index: Int) =
    lazyListState.animateScrollToItem(index)
