/*
 * Animates a pager to the given page index, suspending until scrolling ends.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollPagerToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
