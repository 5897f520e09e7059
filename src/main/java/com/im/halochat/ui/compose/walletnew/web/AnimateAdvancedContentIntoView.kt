/*
 * Animates a scroll down by the measured height of the advanced block, and does nothing unless
 * that block is expanded.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun animateAdvancedContentIntoView(
    scrollState: androidx.compose.foundation.ScrollState,
    isAdvancedExpanded: MutableState<Boolean>,
    advancedContentHeight: MutableIntState
) {
    if (!isAdvancedExpanded.value) return

    // Short pause before scrolling the expanded content into view.
    delay(50)

    val advancedBlockHeight = advancedContentHeight.intValue
    // The target is capped at maxValue, so a value of 300 plus a height of 500 with a max of 600
    // scrolls to 600.
    val targetScroll = (scrollState.value + advancedBlockHeight).coerceAtMost(scrollState.maxValue)
    scrollState.animateScrollTo(targetScroll)
}
