package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State readers used by the network switch bottom sheet and the
// helper that hides the sheet and runs a callback once it has closed.

private fun switchNetworkBottomInput(state: MutableState<TextFieldValue>): TextFieldValue = state.value

fun switchNetworkBottomText(state: MutableState<String>): String = state.value

fun switchNetworkBottomNetworks(state: MutableState<List<NetworkBean>>): List<NetworkBean> = state.value

fun switchNetworkBottomSelectedIndex(state: MutableIntState): Int = state.intValue

private fun hideSwitchNetworkBottomSheet(scope: CoroutineScope, state: SheetState, onFinish: () -> Unit) {
    // hide() suspends until the closing animation ends, so onFinish follows it.
    scope.launch {
        state.hide()
    }.invokeOnCompletion {
        // The handler also runs if hide() is cancelled, so onFinish fires only when the sheet
        // actually ended up hidden.
        if (!state.isVisible) {
            onFinish()
        }
    }
}
