/*
 * Animates the list to the item after sliderIndex, so an index of 3 scrolls to item 4. Any
 * negative index, such as -1, skips the scroll.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.lazy.LazyListState

class ContractSliderScroller(private val sliderIndex: Int,
                             private val scrollState: LazyListState) {
    suspend fun run(){
        if (sliderIndex > -1) {
            scrollState.animateScrollToItem(sliderIndex + 1)
        }
    }
}
