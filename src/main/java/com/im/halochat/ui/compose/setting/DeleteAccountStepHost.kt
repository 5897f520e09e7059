/*
 * Drives the delete-account step screen by screen state. Loading passes the wallet and contact
 * choices from the navigation controller's "DeleteChecked" entry to setStepParams. LoadEnd shows
 * DeleteAccountStepContent, and Empty pops back. DeleteAccountStepHost shows the content directly
 * with a Hilt-provided view model.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.ui.compose.compositionLocal.LocalNavController

@Composable
internal fun DeleteAccountStepScreenContent(
    viewModel: DeleteAccountViewModel,
    screenState: CommonScreenState,
) {
    when (screenState) {

        CommonScreenState.Loading -> {
            val navController = LocalNavController.current
            val deleteCheckData = navController.getObject("DeleteChecked") as Map<*, *>?
            val walletChecked =
                (deleteCheckData?.get("walletChecked") as Boolean?) ?: false
            val contactChecked =
                (deleteCheckData?.get("contactChecked") as Boolean?) ?: false
            // 初始化数据
            viewModel.setStepParams(walletChecked, contactChecked)
        }

        CommonScreenState.LoadEnd -> {
            DeleteAccountStepContent(viewModel)
        }

        // The next screen's Empty branch does nothing, but this one leaves the screen by calling
        // pop on the navigation controller from composition.
        CommonScreenState.Empty -> {
            val navController = LocalNavController.current
            navController.pop()
        }
    }
}


@Composable
internal fun DeleteAccountStepHost() {
    val viewModel: DeleteAccountViewModel = hiltViewModel()
    DeleteAccountStepContent(viewModel)
}
