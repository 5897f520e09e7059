/*
 * Renders the second delete-account screen by screen state. While loading, it reads the wallet and
 * contact choices stored under "DeleteChecked" in the navigation controller and hands them to
 * DeleteAccountViewModel. Once loading ends, it shows DeleteAccountNextContent.
 * DeleteAccountNextHost skips the state switch and shows that content with a Hilt-provided view
 * model.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalNavController

@Composable
internal fun DeleteAccountNextScreenContent(
    viewModel: DeleteAccountViewModel,
    screenState: CommonScreenState,
) {
    when (screenState) {
        CommonScreenState.Loading -> {
            val navController = LocalNavController.current
            // The stored object is cast to a nullable map: a missing entry yields null, while a
            // non-map value would throw ClassCastException.
            val deleteCheckData = navController.getObject("DeleteChecked") as Map<*, *>?
            val walletChecked =
                (deleteCheckData?.get("walletChecked") as Boolean?) ?: false
            // A missing map, missing key or null value falls back to false.
            val contactChecked =
                (deleteCheckData?.get("contactChecked") as Boolean?) ?: false
            // 初始化数据
            viewModel.setNextParams(walletChecked, contactChecked)
        }

        CommonScreenState.LoadEnd -> {
            DeleteAccountNextContent(viewModel)
        }

        CommonScreenState.Empty -> {
        }
    }
}


@Composable
internal fun DeleteAccountNextTopBar() {
    HaloTopBar(
        title = LanguageUtils.getUiString(R.string.settings_deleteMyAccount),
        leftImage = R.drawable.ic_close,
    )
}

@Composable
internal fun DeleteAccountNextHost() {
    val viewModel: DeleteAccountViewModel = hiltViewModel()
    DeleteAccountNextContent(viewModel)
}
