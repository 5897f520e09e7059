/*
 * Advances a pager one page every three seconds with an 800 ms animation, unless a drag is under
 * way when it starts.
 */
package com.im.halochat.ui.login

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
internal class LoginPageAutoScroll(
    private val pagerState: PagerState,
    private val isDragged: State<Boolean>
) {

    public suspend operator fun invoke() {
        // Read once at entry; after that the loop ends only when its coroutine is cancelled.
        if (isDragged.value) return
        while (true) {
            delay(3000)
            pagerState.animateScrollToPage(
                pagerState.currentPage + 1,
                animationSpec = tween(800)
            )
        }
    }
}
