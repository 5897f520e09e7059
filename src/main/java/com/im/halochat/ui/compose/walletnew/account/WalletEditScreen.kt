/*
 * Renders the edit page for one wallet account, which WalletEditViewModel holds as a nullable flow
 * and the screen reads through collectAsState. The page offers three actions: renaming the wallet,
 * opening its backup phrase after a password check, and deleting it. The buttons only raise one of
 * three remembered flags, and each dialog at the end of the composable clears its own flag on
 * every way it closes. A rename is written to the account object, the view model and the wallet
 * SDK in turn, while a delete runs in a coroutine and pops back on success.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletEditViewModel
import com.im.halochat.ui.compose.walletnew.common.HaloConfirmDialog
import com.im.halochat.ui.compose.walletnew.common.InputDialog
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.walletnew.common.WalletCommonCell
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.showWalletLabel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view model comes from Hilt by default, so callers normally pass nothing and get the instance
 * scoped to the current navigation entry.
 */
@Composable
fun WalletEditScreen(model: WalletEditViewModel = hiltViewModel()) {
    val themeState = ThemeManager.themeState.collectAsState()
    val navController = localNavController.current
    // The account may be null, so every read below falls back to a default name, an empty id, or
    // treats the wallet as not default.
    val account = model.account.collectAsState()
    // Each flag drives exactly one dialog at the bottom; remember keeps it across recompositions
    // but not across a configuration change.
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val showCannotDelete = remember { mutableStateOf(false) }
    val showNameInput = remember { mutableStateOf(false) }
    // Coroutines launched here are cancelled when the screen leaves composition, which can cut a
    // delete short if the user navigates away mid-call.
    val scope = rememberCoroutineScope()

    // This attaches the base view model's state and effect stream; while Loading, the wallet pushed
    // by the manage-wallet screen is read in.
    StateEffectScaffold(model, sideEffect = { _, _ -> }, content = walletEditStateLambda)

    HaloScaffold(
        containerColor = themeState.value.background,
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_edit_wallet),
                rightIconRes = R.drawable.ic_top_close,
                onRightClick = { navController.pop() }
            )
        }
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale())
                .padding(top = 16.dp.scale())
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(themeState.value.white, shape = RoundedCornerShape(26.dp.scale()))
                    .padding(horizontal = 16.dp.scale())
            ) {
                // The cell shows the formatted name but only opens the rename dialog; the rename
                // itself happens in that dialog's confirm handler.
                WalletCommonCell(
                    title = LanguageUtils.getUiString(R.string.a_wallet_name),
                    rightText = account.value?.name?.showWalletLabel() ?: "Halo Wallet",
                    rightTextColor = themeState.value.fontT3,
                    showDivider = true,
                    showArrow = true,
                    onClick = {
                        showNameInput.value = true
                    }
                )

                CommonCell(
                    title = LanguageUtils.getUiString(R.string.a_backup),
                    showDivider = false,
                    showArrow = true,
                    onClick = {
                        HaloWalletSdkExt.isNeedInputPass(
                            updatePwdCallback = {
                                account.value?.id?.let {
                                    model.updateWalletAccountBean(it)
                                }
                            },
                            callBack = { password ->
                                navController.pushWithObjects(
                                    Destinations.ViewMnemonicScreen.route,
                                    mapOf("AccountBean" to model.account.value, "password" to password)
                                )
                            }
                        )
                    },
                )
            }

            // Taking the remaining height pushes the delete button to the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp.scale())
            ) {
                PillButton(
                    text = LanguageUtils.getUiString(R.string.a_delete_wallet),
                    modifier = Modifier.fillMaxWidth(),
                    bgColors = if (account.value?.isDefault == true) {
                        listOf(themeState.value.white)
                    } else {
                        listOf(
                            themeState.value.background.copy(alpha = 0.9f),
                            themeState.value.background.copy(alpha = 0.8f)
                        )
                    },
                    textColor = if (account.value?.isDefault == true) {
                        themeState.value.fontT1.copy(alpha = 0.4f)
                    } else {
                        themeState.value.fontT1
                    },
                    onClick = {
                        if (account.value?.isDefault == true) {
                            showCannotDelete.value = true
                        } else {
                            showDeleteConfirm.value = true
                        }
                    }
                )
            }

        }
    }

    // All three callbacks only close the dialog, so confirming has no effect beyond dismissing it.
    if (showCannotDelete.value) {
        val title = LanguageUtils.getUiString(R.string.a_the_wallet_can_not_be_deleted)
        val subtitle = LanguageUtils.getUiString(R.string.a_this_wallet_is_set_as_default_and_can_not_be_deleted)
        HaloConfirmDialog(
            title = title,
            message = subtitle,
            dialogIcon = {},
            backgroundColor = themeState.value.background,
            cancelText = LanguageUtils.getUiString(R.string.a_later),
            confirmText = LanguageUtils.getUiString(R.string.a_yes),
            onDismissRequest = { showCannotDelete.value = false },
            onCancel = { showCannotDelete.value = false },
            onConfirm = { showCannotDelete.value = false },
            blurRadius = 11f
        )
    }

    // Confirming closes the dialog first, so it cannot be confirmed twice while the delete is
    // running.
    if (showDeleteConfirm.value) {
        val title = LanguageUtils.getUiString(R.string.a_are_you_sure_to_delete_this_wallet)
        val subtitle = LanguageUtils.getUiString(R.string.a_please_securely_back_up_your_seed_phrase_or_private_key_before_deleting)
        HaloConfirmDialog(
            title = title,
            message = subtitle,
            dialogIcon = {},
            backgroundColor = themeState.value.background,
            cancelText = LanguageUtils.getUiString(R.string.a_later),
            confirmText = LanguageUtils.getUiString(R.string.a_yes),
            onDismissRequest = { showDeleteConfirm.value = false },
            onCancel = { showDeleteConfirm.value = false },
            onConfirm = {
                showDeleteConfirm.value = false
                scope.launch {
                    // The loading indicator is shown before the SDK call and dismissed below on
                    // both outcomes, so a failed delete never leaves it on screen.
                    withContext(Dispatchers.Main) { LoadingUtils.getInstance().showLoading(false) }
                    val id = account.value?.id ?: ""
                    val success = HaloWalletSdkExt.deleteWallet(id)
                    withContext(Dispatchers.Main) {
                        LoadingUtils.getInstance().dismissLoading()
                        if (success) {
                            // On success the screen is popped before the toast, because this page
                            // would otherwise describe a wallet that no longer exists.
                            navController.pop()
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_delete_success))
                        } else {
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_delete_fail))
                        }
                    }
                }
            },
            blurRadius = 11f
        )
    }

    // The dialog opens pre-filled with the raw stored name rather than the label shown in the
    // cell.
    if (showNameInput.value) {
        InputDialog(
            title = LanguageUtils.getUiString(R.string.a_wallet_name),
            hint = LanguageUtils.getUiString(R.string.a_please_enter_the_wallet_name),
            placeholder = LanguageUtils.getUiString(R.string.a_enter_wallet_name),
            text = account.value?.name ?: "",
            onDismissRequest = { showNameInput.value = false },
            onConfirm = {
                showNameInput.value = false
                val account = account.value
                if (it.isNotEmpty()) {
                    // The name is first set on the object held by the state, then sent to the view
                    // model and to the SDK, keeping all three copies in step.
                    account?.name = it
                    model.updateAccountName(it)
                    HaloWalletSdk.getInstance().updateWalletName(account?.id ?: "", it)
                }
            }
        )
    }

}

@Preview(showBackground = true)
@Composable
fun WalletEditScreenPreview() {
    // The real screen is wrapped in PreviewFunc, so the preview uses the same default view model
    // lookup as the running app.
    PreviewFunc {
        WalletEditScreen()
    }
}
