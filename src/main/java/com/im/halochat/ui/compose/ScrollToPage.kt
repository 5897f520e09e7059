/*
 * Animates the pager to the given index and suspends until the scroll ends.
 */
package com.im.halochat.ui.compose

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
