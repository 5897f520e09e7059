/*
 * Callback that receives a row id and its swipe state. It first calls registerState with
 * swipeStates, the id and the state, and then passes the same id to the debounced delete function.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.material.SwipeableState

internal class ChatSwipeStateCallback(
    private val debouncedDelteCell: (String) -> Unit,
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
) : (String, SwipeableState<Int>) -> Unit {
    override fun invoke(
        id: String,
        state: SwipeableState<Int>,
    ) {
        registerState(
            swipeStates = swipeStates,
            id = id,
            state = state,
        )
        debouncedDelteCell(id)
    }
}
