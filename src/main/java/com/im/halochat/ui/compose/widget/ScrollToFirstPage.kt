package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.pager.PagerState

/**
 * Suspends while the pager animates back to page zero.
 */
suspend fun scrollToFirstPage(pagerState: PagerState){
    pagerState.animateScrollToPage(0)
}
