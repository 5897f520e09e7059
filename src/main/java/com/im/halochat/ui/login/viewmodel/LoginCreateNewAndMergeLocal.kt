/*
 * Performs the same merge as the cloud variant, but for accounts from a local old wallet: they are
 * re-encrypted under the new password, renamed and appended to the new wallet, then saved with the
 * old contacts. No drive upload happens. On any failure the old wallet and contacts are written
 * back instead of the stored info being cleared.
 */
package com.im.halochat.ui.login.viewmodel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.GsonTools

internal suspend fun LoginViewModel.loginCreateNewAndMergeLocal(
    accountsOld: List<AccountBean>?,
    pwd: String?,
    isChange: Boolean,
    oldWallet: WalletAccountBean?,
    contactsOld: String?,
    accountsNew: WalletAccountBean?,
    invalidAccountsLocal: List<AccountBean>,
    needInputPwd: Boolean,
) {
    val reencryptAccounts = HaloWalletSdk.instance.reencryptAccounts(
        accountsOld.orEmpty(),
        HaloWalletSdk.instance.walletAccount?.password.orEmpty(),
        pwd.orEmpty()
    )
    if (reencryptAccounts == null) {
        if (isChange) {
            passwordValidatorCallback?.invoke(false)
        } else {
            // Restores the previous local wallet, so a wrong security code leaves the old data
            // stored.
            LoginSdk.instance.putAccountInfo(GsonTools.toJson(CloudBean(oldWallet, contactsOld)))
            onPasswordFail(
                    msg = LanguageUtils.getUiStringCommon(R.string.a_security_code_error),
                    type = 1,
                    code = 11,
            )
        }
    } else {
        showAuthentication = false
        // No emptiness check is needed here, because appending an empty list leaves accounts
        // unchanged.
        reencryptAccounts.forEach {
            it.isDefault = false
            it.name = it.name + "(recover)"
        }
        accountsNew?.let { it.accounts = it.accounts + reencryptAccounts }
        // accountsNew is mutated in place, and localOldWallet is that same object.
        val localOldWallet = accountsNew?.apply {
            this.invalidAccounts = invalidAccountsLocal.toMutableList()
        }
        LoginSdk.instance.putAccountInfo(
            GsonTools.toJson(CloudBean(localOldWallet, contactsOld))
        )
        handleSkipHome = true
        updateStepStateByType(2, StepState.SUCCESS)
        // A failed check overwrites the merged data saved above with the old wallet and contacts.
        checkPasswordForGetSign {
            if (it) {
                sendAction(LoginScreenAction.CommonAction(1, ""))
            } else {
                refreshCode = "loginCreateNewAndMergeLocal"
                refreshCodeNeedInputPwd = needInputPwd
                LoginSdk.instance.putAccountInfo(GsonTools.toJson(CloudBean(oldWallet, contactsOld)))
            }
        }
    }
}
