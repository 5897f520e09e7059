/*
 * Handles a click on one account row: it marks the row selected, saves the account as the bound
 * account for the dApp, and on success reports the result and closes the dialog.
 */
package com.im.halochat.ui.compose.walletnew.dapp

import androidx.compose.runtime.MutableState
import com.im.halochat.utils.LogUtil

/**
 * dApp 账户选择对话框：点击账户后的保存回调。
 */
internal class DappAccountSelectedCallback(
    private val dappUrl: String?,
    private val requestedChainType: String?,
    private val account: DappAccountSelectDialogManager.DappWalletAccountUi,
    private val onAccountSaved: (DappAccountPref) -> Unit,
    private val onSaved: () -> Unit,
    private val onDismissRequest: () -> Unit,
    private val selectedAccountState: MutableState<DappAccountSelectDialogManager.DappWalletAccountUi?>
) : () -> Unit {
    override fun invoke() {
        LogUtil.e(
            "DappAccountDialog",
            "account clicked: dappUrl=${dappUrl.orEmpty()}, " +
                "requestedChainType=${requestedChainType.orEmpty()}, walletId=${account.walletId}, accountId=${account.accountId}"
        )
        // The selection is set before saving, so the row stays marked even when the save fails and
        // the dialog stays open.
        selectedAccountState.value = account

        val saveResult = DappAccountStorage.saveDappAccount(
            dappUrl = dappUrl,
            walletId = account.walletId,
            subAccountId = account.accountId,
            accountName = account.accountName,
            chainType = requestedChainType
        )

        // On success the callbacks run in this order: the saved pref first, then the plain saved
        // notice, then dismissal. On failure none of them run and only a log line is written.
        if (saveResult != null) {
            onAccountSaved(saveResult)
            onSaved()
            onDismissRequest()
        } else {
            LogUtil.e(
                "DappAccountDialog",
                "save selection failed: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}, " +
                    "walletId=${account.walletId}, accountId=${account.accountId}"
            )
        }
    }
}
