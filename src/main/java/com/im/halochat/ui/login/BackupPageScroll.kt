/*
 * Wraps a pager and a target page index so that invoking it from a coroutine animates the pager
 * there.
 */
package com.im.halochat.ui.login

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class BackupPageScroll(private val pagerState: PagerState, private val `i`: Int) {
    public suspend operator fun invoke() {
        pagerState.animateScrollToPage(`i`)
    }
}
