/*
 * Reports code 1 with a new CloudBean that wraps the given wallet, which may be null, and has no
 * contacts.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

class CheckOldDataToDriveWithBean(
    private val callback: (Int, CloudBean?)->Unit,
    private val walletBean: WalletAccountBean?
) {
    suspend operator fun invoke() {
        callback.invoke(1, CloudBean(wallet = walletBean, contacts = null))
    }
}
