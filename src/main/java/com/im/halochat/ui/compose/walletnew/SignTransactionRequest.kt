/*
 * Signs a transaction through the wallet SDK on the caller's dispatcher, then delivers the signed
 * string to the callback on the main dispatcher.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun signTransactionRequest(
    chainType: String,
    accountId: String,
    password: String,
    transaction: String,
    callBack: (signedTransaction: String) -> Unit
) {
    val signedTransaction = HaloWalletSdk.getInstance()
        .signTransaction(chainType, accountId, password, transaction)

    // 回到主线程处理结果
    withContext(Dispatchers.Main) {
        callBack(signedTransaction)
    }
}
