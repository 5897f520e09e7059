/*
 * Suspends until the pager finishes animating to the requested page.
 */
package com.im.halochat.ui.compose

import androidx.compose.foundation.pager.PagerState

suspend fun animateToBannerPage(pagerState: PagerState, page:Int){
    pagerState.animateScrollToPage(page)
}
