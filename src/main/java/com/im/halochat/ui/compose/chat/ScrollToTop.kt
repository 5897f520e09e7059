/*
 * Jumps the list to its first item at once, without animation.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(scrollState: LazyListState) {
    scrollState.scrollToItem(0)
}
