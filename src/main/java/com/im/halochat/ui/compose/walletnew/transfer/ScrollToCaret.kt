/*
 * Animates the horizontal scroll so the caret stays at least 50 px inside the visible width, which
 * excludes the end padding.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.runtime.MutableIntState
import kotlin.math.max

suspend fun scrollToCaret(
    horizontalScrollState: androidx.compose.foundation.ScrollState,
    fastMode3EndPaddingPx: Float,
    caretX: Int,
    fastMode3ViewportWidth: MutableIntState,
) {
    // Without a positive viewport width there is no visible area to measure against, so nothing
    // scrolls.
    if (fastMode3ViewportWidth.intValue > 0) {
        val scrollOffset = horizontalScrollState.value.toFloat()
        val visibleWidth = fastMode3ViewportWidth.intValue - fastMode3EndPaddingPx
        val margin = 50f

        // For example, with scroll 0, width 300 and padding 20, the visible width is 280. A caret
        // at 260 is past 230, so the target is 260 - 280 + 50 = 30.
        if (caretX > (scrollOffset + visibleWidth - margin)) {
            val targetScroll = max(0, (caretX - visibleWidth + margin).toInt())
            horizontalScrollState.animateScrollTo(targetScroll)
        } else if (caretX < (scrollOffset + margin)) {
            val targetScroll = max(0, (caretX - margin).toInt())
            horizontalScrollState.animateScrollTo(targetScroll)
        }
    }
}
