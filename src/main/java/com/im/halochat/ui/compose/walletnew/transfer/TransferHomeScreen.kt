/*
 * Screen entry point that takes a Hilt-provided view model and switches on its common screen
 * state. Loading asks for data, LoadEnd shows the transfer form, and Empty draws nothing. Side
 * effects are received but ignored, including toasts.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.ui.compose.common.StateEffectScaffold

@Composable
fun TransferHomeScreen(
    model: TransferHomeViewModel = hiltViewModel()
) {
    StateEffectScaffold(
        viewModel = model,
        sideEffect = { _, effect ->
            // Toasts are not shown on this screen.
            when (effect) {
                is CommonScreenEffect.ShowToast -> {}
                else -> {}
            }
        }
    ) { vm, state ->
        when (state) {
            CommonScreenState.Loading -> {
                // This call runs during composition, so it is sent again on every recomposition
                // while the state stays Loading.
                vm.sendAction(CommonScreenAction.LoadData)
            }
            CommonScreenState.LoadEnd -> {
                TransferHomeLegacyScreen(viewModel = model)
            }
            CommonScreenState.Empty -> {}
        }
    }
}
