/*
 * Animates the pager to page 1 when showSecondPage is true and to page 0 otherwise, suspending
 * until the scroll ends.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.foundation.pager.PagerState

private suspend inline fun scrollPagerToPage(state: PagerState, showSecondPage: Boolean) {
    if (showSecondPage) {
        state.animateScrollToPage(1)
    } else {
        state.animateScrollToPage(0)
    }
}
