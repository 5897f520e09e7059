/*
 * Delegates to WalletAccountManager, and a null result passes straight through to callers.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean

internal fun HaloWalletSdk.generateWalletAccountBean(): WalletAccountBean? {
    return WalletAccountManager.generateWalletAccountBean()
}
