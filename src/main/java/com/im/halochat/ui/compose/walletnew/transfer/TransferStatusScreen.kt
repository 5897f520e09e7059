/*
 * Shows the transfer status screen, driven by TransferStatusViewModel through StateEffectScaffold.
 * Toast effects from the view model fill two remembered states, a message and a visibility flag,
 * which are passed down to the content. The content picks its body from the screen state and, on
 * top of it, draws an error dialog while the flag is true. Confirming or dismissing the dialog
 * clears the flag.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.walletnew.common.HaloErrorDialog

@Composable
fun TransferStatusScreen(model: TransferStatusViewModel = hiltViewModel()) {
    // Remembered here so the side-effect lambda and the content read and write the same state
    // objects across recompositions.
    val showErrorDialog = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }

    StateEffectScaffold(
        viewModel = model,
        sideEffect = { _, effect ->
            // A toast effect is shown as an error dialog on this screen.
            when (effect) {
                is CommonScreenEffect.ShowToast -> {
                    // A later toast replaces the stored text, so an open dialog shows the newest
                    // message.
                    setErrorMessage(errorMessage, effect.content)
                    setErrorDialogVisible(showErrorDialog, true)
                }
                else -> {}
            }
        },
    ) { screenViewModel, state ->
        TransferStatusScreenContent(
            showErrorDialog = showErrorDialog,
            errorMessage = errorMessage,
            vm = screenViewModel,
            state = state,
        )
    }
}


@Composable
private fun TransferStatusScreenContent(
    showErrorDialog: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    vm: TransferStatusViewModel,
    state: CommonScreenState,
) {
    when (state) {
        // LoadData is sent from composition, each time this branch runs while the state is
        // Loading.
        CommonScreenState.Loading -> vm.sendAction(CommonScreenAction.LoadData)
        CommonScreenState.LoadEnd -> TransferContent(vm)
        // Nothing is drawn for Empty, though the error dialog below can still appear.
        CommonScreenState.Empty -> {}
    }

    // Checked apart from the state branch, so the dialog can overlay any of the three bodies.
    if (isErrorDialogVisible(showErrorDialog)) {
        HaloErrorDialog(
            title = LanguageUtils.getUiString(R.string.a_wallet_transaction_failed),
            message = errorMessageText(errorMessage),
            backgroundColor = localTheme.current.background,
            confirmText = LanguageUtils.getUiString(R.string.a_wallet_ok),
            showCancelButton = false,
            onConfirm = { setErrorDialogVisible(showErrorDialog, false) },
            onDismissRequest = { setErrorDialogVisible(showErrorDialog, false) },
        )
    }
}

private fun isErrorDialogVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setErrorDialogVisible(
    state: MutableState<Boolean>,
    visible: Boolean,
) {
    state.value = visible
}

private fun errorMessageText(state: MutableState<String>): String = state.value

private fun setErrorMessage(state: MutableState<String>, value: String) {
    state.value = value
}
