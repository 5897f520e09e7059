/*
 * Runs a dApp message-signing request. It first asks DappConfirmManager for user confirmation, and
 * a decline rejects request.id and dismisses the dialog. On approval it registers a retry action
 * and runs it once. That action asks for the password, shows loading and signs in the background.
 */
package com.im.halochat.ui.compose.web.injectjs

import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.dapp.DappAccountPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun EvmInjectJsChainManager.handleSignMessageFlow(
    signData: WalletSignData, pref: DappAccountPref,
    address: String, message: String, messageType: Int
) {
    if (DappConfirmManager.confirmSignature(signData)) {
        val retryAction: () -> Unit = {
            HaloWalletSdkExt.isNeedInputPass { password ->
                DappConfirmManager.startConfirmLoading()
                // GlobalScope is used, so the signing job is not a child of this suspend call and
                // is not cancelled with it.
                GlobalScope.launch(Dispatchers.IO) {
                    requestPasswordAndSign(password, pref, address, message, messageType)
                }
            }
        }
        DappConfirmManager.setRetryActions(retryAction) {
            bridgeHandler.sendResponseReject(request.id)
            DappConfirmManager.dismiss()
        }
        retryAction()
    } else {
        bridgeHandler.sendResponseReject(request.id)
        DappConfirmManager.dismiss()
    }
}
