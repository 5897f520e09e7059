/*
 * Handles a row's swipe-state callback in a fixed order. It first passes the map, id and state to
 * registerState, then hands the same id to debouncedDeleteCell.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.material.SwipeableState
import com.im.halochat.ui.compose.user.registerState

internal class RegisterSwipeStateAction(
    private val debouncedDeleteCell: (String) -> Unit,
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
) : (String, SwipeableState<Int>) -> Unit {
    override fun invoke(id: String, state: SwipeableState<Int>) {
        registerState(swipeStates, id, state)
        debouncedDeleteCell.invoke(id)
    }
}
