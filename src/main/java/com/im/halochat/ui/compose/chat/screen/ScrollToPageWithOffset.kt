/*
 * Animates the pager to index + offset, so index 3 with offset -1 goes to page 2.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.scrollToPage(index: Int, offset: Int) {
    animateScrollToPage(index + offset)
}
