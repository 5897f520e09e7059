/*
 * Animates a Compose ScrollState toward a just-expanded advanced section, reading the expansion
 * flag and measured height from shared Compose state that callers pass in.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 滚动到展开的高级区域。
 *
 * 仅在高级区域已展开时，延迟 50ms 后按其高度向下滚动，不超过最大滚动值。
 */
internal suspend fun scrollToAdvanced(
    scrollState: ScrollState,
    isAdvancedExpanded: MutableState<Boolean>,
    advancedContentHeight: MutableIntState,
) {
    if (!isAdvancedExpanded.value) return

    // Height and maxValue are read after this pause, so they reflect any layout changes made
    // during those 50 ms.
    delay(50)

    val scrollValue = scrollState.value + advancedContentHeight.intValue
    // With value 200, height 300 and maxValue 400, the target is 500 and is clamped to 400.
    scrollState.animateScrollTo(scrollValue.coerceAtMost(scrollState.maxValue))
}
