/*
 * Suspends while animating the given pager to page index 0.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(0)
}
