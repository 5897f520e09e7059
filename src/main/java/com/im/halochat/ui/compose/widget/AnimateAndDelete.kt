/*
 * Slides a swiped row back to anchor 0, then hands its id to the delete callback.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.material.SwipeableState

private suspend fun animateAndDelete(
    state: SwipeableState<Int>,
    onDelete: (String) -> Unit,
    id: String
) {
    state.animateTo(0)
    onDelete(id)
}
