package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.blankj.utilcode.util.LogUtils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletEditViewModel
import com.im.halochat.ui.compose.walletnew.common.InputDialog
import com.im.halochat.ui.compose.walletnew.common.WalletCommonCell
import com.im.halochat.utils.showWalletLabel
import com.im.halochat.utils.GsonTools

/**
 * 子账户编辑
 * @param model WalletEditViewModel
 */
@Composable
fun WalletAccountEditScreen(
    model: WalletEditViewModel = hiltViewModel()
) {
    val themeState = ThemeManager.themeState.collectAsState()
    val controller = LocalNavController.current
    val subAccountState = model.subAccount.collectAsState()

    // Both values are remembered so they survive recomposition: the dialog flag is toggled by the
    // name cell, and the wallet id is filled from navigation.
    var showNameDialog = remember { mutableStateOf(false) }
    var walletId = remember { mutableStateOf("") }
    StateEffectScaffold(model,
        onScreenEffect = { _, _ -> },
        onScreenState = { viewModel, state ->
        when(state) {
            CommonScreenState.Loading -> {
                // Navigation arguments are read only while the screen state is Loading; the keys
                // "SubAccountBean" and "walletId" must match the ones the caller pushed.
                val navController = LocalNavController.current
                val info: SubAccountBean? = getObject(navController, "SubAccountBean")
                // A missing bean leaves the view model's current sub-account untouched.
                if (info != null) {
                    viewModel.updateSubAccountBean(info)
                }

                val walletIdContent: String? = getObject(navController, "walletId")
                if (walletIdContent != null) {
                    // Without a "walletId" argument this keeps its initial empty value, which is
                    // later passed to updateAccountName.
                    walletId.value = walletIdContent
                }
            }

            CommonScreenState.LoadEnd -> {

            }

            CommonScreenState.Empty -> {

            }
        }
    })

    HaloScaffold(
        backgroundColor = themeState.value.background,
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_edit_account),
                backAction = {
                    controller.pop()
                },
                backIcon = R.drawable.ic_wallet_top_back
            )
        },
        body = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = scale(16.dp))
                    .padding(top = scale(16.dp))
            ) {
                Spacer(Modifier.height(10.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = themeState.value.white, shape = RoundedCornerShape(scale(26.dp)))
                        .padding(horizontal = scale(16.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // rightText carries the raw name, while the indicator shows its
                    // showWalletLabel form on one line, capped at 120dp and ellipsized.
                    WalletCommonCell(
                        title = LanguageUtils.getUiString(R.string.a_account_name),
                        showArrow = true,
                        showDivider = true,
                        rightText = subAccountState.value?.name?:"",
                        rightContent = {
                            Spacer(Modifier.width(10.cdp))
                            Text(
                                text = subAccountState.value?.name?.showWalletLabel()?:"",
                                style =  MaterialTheme.typography.bodyMedium.copy(color = themeState.value.fontT3, fontSize = scale(14.sp)),
                                modifier = Modifier.widthIn(max = 120.dp),
                                textAlign = TextAlign.End,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            Spacer(Modifier.width(scale(6.dp)))
                        },
                    ){
                        // Tapping the name cell only raises the flag; the dialog is composed
                        // below, after the scaffold.
                        showNameDialog.value = true
                    }
                    CommonCell(
                        title = "Private Key",
                        showArrow = true,
                        showDivider = false,
                    ) {
                        // Viewing the private key goes through the password check first.
                        // Cancelling does nothing and stays on this screen. On success the bean
                        // and the entered password are pushed under the keys the private key
                        // screen reads.
                        HaloWalletSdkExt.isNeedInputPass(updatePwdCallback = {}, callBack = { password ->
                            LogUtils.e("SubAccountBean:" + GsonTools.toJson(subAccountState.value))
                            controller.pushWithObjects(Destinations.ViewPrivateKeyScreen.route, mapOf("SubAccountBean" to subAccountState.value,
                                "password" to password
                            ))
                        }
                        )
                    }
                }
            }

        }
    )

    // The dialog stays composed while the flag is true, and both cancel and confirm clear it.
    if (showNameDialog.value){
        InputDialog(
            title = LanguageUtils.getUiString(R.string.a_account_name),
            hint = LanguageUtils.getUiString(R.string.a_please_enter_the_account_name),
            text = subAccountState.value?.name?:"",
            placeholder = LanguageUtils.getUiString(R.string.a_enter_account_name),
            onDismissRequest = {
                showNameDialog.value = false
            },
            onConfirm = {
                showNameDialog.value = false
                if (it.isNotEmpty()) {
                    // Reached only for non-empty input; confirming an empty name just closes the
                    // dialog. The new name is written onto the bean held in state first, then
                    // handed to the view model and the wallet SDK.
                    subAccountState.value?.name = it
                    model.updateSubAccountName(it)
                    // The SDK rename uses the wallet id from navigation and falls back to an empty
                    // id when no sub-account is loaded.
                    HaloWalletSdk.getInstance().updateAccountName(walletId.value, subAccountState.value?.id?:"", it)
                }
            }
        )
    }
}

@Preview
@Composable
fun WalletAccountEditScreenPreview(){
    PreviewFunc {
        WalletAccountEditScreen()
    }
}
