/*
 * Suspends while animating the given pager to its second page, index 1.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToSecondPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
