package com.im.halochat.ui.compose.wallet.settings.backup

import androidx.compose.foundation.pager.PagerState

/** Scrolls the pager of [WalletBackupScreen] to the second page, or back to the first one. */
internal suspend fun scrollToPage(toSecondPage: Boolean, pagerState: PagerState) {
    // Pages are zero-based, so 1 is the second page; suspends until the animation ends.
    if (toSecondPage) {
        pagerState.animateScrollToPage(1)
    } else {
        pagerState.animateScrollToPage(0)
    }
}
