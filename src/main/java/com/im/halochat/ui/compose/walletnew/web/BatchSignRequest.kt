/*
 * Signs a batch of wallet transactions with the given password, then hands the result to the
 * submit handler on the main thread. Any exception, including one thrown by that handler, is
 * logged and sent to the failure handler on the main thread instead.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import com.im.halochat.sdk.bean.WalletSignData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BatchSignRequest(
    private val signData: WalletSignData,
    private val pwd: String,
    private val traceId: String
) {

    suspend fun run() {
        try {
            val signedTransactionsJson = TransferWebManager.signBatchTransactionsInternal(signData, pwd)

            withContext(Dispatchers.Main) {
                BatchSignSubmitHandler(signedTransactionsJson, traceId).handle()
            }
        } catch (e: Exception) {
            Log.e("TransferWebManager", "clickConfirmBatchSignTransaction: Exception", e)
            withContext(Dispatchers.Main) {
                BatchSignFailureHandler().handle()
            }
        }
    }
}
