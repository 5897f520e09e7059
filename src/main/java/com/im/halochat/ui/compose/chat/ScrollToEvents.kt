/*
 * Animates the scroll on each non-null scroll event from the view model: true scrolls to
 * viewportSize minus one pixel, false scrolls to the top.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.ScrollState
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import kotlinx.coroutines.flow.filterNotNull

suspend fun scrollToEvents(
    vm: CreateGroupScreenVM,
    scrollState: ScrollState,
) {
    vm.scrollEvent.filterNotNull().collect {
        scrollState.animateScrollTo(if (it) scrollState.viewportSize - 1 else 0)
    }
}
