/*
 * Runs checkPasswordForGetSign. On success it uploads drive data and then sends the old cloud
 * contacts with the screen action; on failure it saves the old wallet alone.
 */
package com.im.halochat.ui.login.viewmodel

import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.GsonTools

internal fun LoginViewModel.loginCreateNewAndRecoveryAll(
    activity: FragmentActivity,
    oldWallet: WalletAccountBean?,
    contactsOldCloud: String,
) {
    checkPasswordForGetSign {
        if (it) {
            LoginSdk.instance.uploadDriveData(
                activity,
                LanguageUtils.getUiStringCommon(R.string.app_name)
            ) {
                sendAction(LoginScreenAction.CommonAction(1, contactsOldCloud))
            }
        } else {
            // The CloudBean is written with null contacts, so only oldWallet is persisted on
            // failure.
            refreshCode = "loginCreateNewAndRecoveryAll"
            LoginSdk.instance.putAccountInfo(GsonTools.toJson(CloudBean(oldWallet, null)))
        }
    }

}
