/*
 * Suspends while the pager animates one page past the currentPage the caller passes in.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextPage(pagerState: PagerState, currentPage: Int) {
    val nextPage = currentPage + 1

    pagerState.animateScrollToPage(
        page = nextPage
    )
}
