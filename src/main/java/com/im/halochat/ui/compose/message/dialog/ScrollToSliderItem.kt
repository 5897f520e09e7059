/*
 * Suspends while animating the list to the item after sliderIndex, so 3 scrolls to item 4.
 * Negative indices leave the list alone.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToSliderItem(sliderIndex: Int, scrollState: LazyListState) {
    if (sliderIndex > -1) {
        scrollState.animateScrollToItem(sliderIndex + 1)
    }
}
