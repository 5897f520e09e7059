/*
 * Re-encrypts accounts from an old cloud backup under the new password and appends them to a newly
 * created wallet. A null re-encryption result is the failure path. Otherwise the merged wallet and
 * old contacts are saved as one CloudBean, step 2 is marked successful, and
 * checkPasswordForGetSign decides whether the drive upload runs.
 */
package com.im.halochat.ui.login.viewmodel

import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.GsonTools

internal suspend fun LoginViewModel.loginCreateNewAndMergeCloud(
    accountsOldCloud: List<AccountBean>?,
    pwd: String?,
    isChange: Boolean,
    accountsNew: WalletAccountBean?,
    invalidAccountsCloud: List<AccountBean>,
    contactsOldCloud: String?,
    activity: FragmentActivity,
    needInputPwd: Boolean,
) {
    // The old key is the current wallet's stored password and the new key is pwd, with null inputs
    // passed as empty values.
    val reencryptAccounts = HaloWalletSdk.instance.reencryptAccounts(
        accountsOldCloud.orEmpty(),
        HaloWalletSdk.instance.walletAccount?.password.orEmpty(),
        pwd.orEmpty()
    )
    if (reencryptAccounts == null) {
        if (isChange) {
            passwordValidatorCallback?.invoke(false)
        } else {
            LoginSdk.instance.putAccountInfo("")
            onPasswordFail(
                msg = LanguageUtils.getUiStringCommon(R.string.a_security_code_error),
                type = 1,
                code = 11,
            )
        }
    } else {
        showAuthentication = false
        if (reencryptAccounts.isNotEmpty()) {
            // Each recovered account loses default status and gets a suffix, so "Main" becomes
            // "Main(recover)".
            reencryptAccounts.forEach {
                it.isDefault = false
                it.name = it.name + "(recover)"
            }
            accountsNew?.let { it.accounts = it.accounts + reencryptAccounts }
        }
        // apply returns accountsNew itself, so this is the same mutated object, or null when
        // accountsNew is null.
        val localOldWallet = accountsNew?.apply {
            this.invalidAccounts = invalidAccountsCloud.toMutableList()
        }
        LoginSdk.instance.putAccountInfo(
            GsonTools.toJson(CloudBean(localOldWallet, contactsOldCloud))
        )
        handleSkipHome = true
        updateStepStateByType(2, StepState.SUCCESS)
        // On success the screen action is sent only from the upload callback. On failure the flow
        // name and needInputPwd are recorded and the stored account info is cleared.
        checkPasswordForGetSign {
            if (it) {
                LoginSdk.instance.uploadDriveData(
                    activity,
                    LanguageUtils.getUiStringCommon(R.string.app_name)
                ) {
                    sendAction(LoginScreenAction.CommonAction(1, ""))
                }
            } else {
                refreshCode = "loginCreateNewAndMergeCloud"
                refreshCodeNeedInputPwd = needInputPwd
                LoginSdk.instance.putAccountInfo("")
            }
        }
    }
}
