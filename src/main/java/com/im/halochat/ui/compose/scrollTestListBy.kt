/*
 * Animates a list scroll by a pixel offset, and does nothing for zero or negative offsets.
 */
package com.im.halochat.ui.compose

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollTestListBy(lazyListState: LazyListState,value : Float){
    if(value > 0){
        lazyListState.animateScrollBy(value)
    }

}
