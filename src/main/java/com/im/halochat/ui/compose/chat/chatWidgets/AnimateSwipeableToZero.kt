/*
 * Animates a swipeable state with Int anchors back to anchor zero.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.material.SwipeableState

internal suspend fun animateSwipeableToZero(state: SwipeableState<Int>) {
    state.animateTo(0)
}
