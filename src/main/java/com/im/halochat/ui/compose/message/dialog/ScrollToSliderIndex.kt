/*
 * Animates the list to the item after sliderIndex; for example, 2 scrolls to item 3, while -1 or
 * lower does nothing.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToSliderIndex(
    sliderIndex: Int,
    scrollState: LazyListState
) {
    if (sliderIndex > -1) {
        scrollState.animateScrollToItem(sliderIndex + 1)
    }
}
