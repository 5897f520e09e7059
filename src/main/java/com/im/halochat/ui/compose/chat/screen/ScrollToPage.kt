/*
 * Lets callers scroll a pager to a page with animation, suspending until it finishes.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.foundation.pager.PagerState

suspend fun PagerState.scrollToPageAnimated(index: Int) {
    animateScrollToPage(index)
}
