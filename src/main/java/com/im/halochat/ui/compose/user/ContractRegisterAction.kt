/*
 * Records a row's swipe state under its id through registerState. It then passes the same id to
 * the debounced delete callback, always in that order.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.material.SwipeableState

class ContractRegisterAction(private val debouncedDeleteCell: (String) -> Unit,
                             private val swipeStates: MutableMap<String, SwipeableState<Int>>) : Function2<String,SwipeableState<Int>, Unit >{
    override fun invoke(id: String, state: SwipeableState<Int>) {
        registerState(swipeStates, id = id, state =state)
        debouncedDeleteCell(id)
    }

}
