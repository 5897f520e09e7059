/*
 * Animates the pager to index 1, the same page scrollToListType uses for GLOBAL.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollToFirstPageB(pagerState:PagerState){
    pagerState.animateScrollToPage(1)
}
