/*
 * Signs a message with the password and passes a non-empty signature to submitSignResult on the
 * main thread; any failure clears the loading flag and shows a toast.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clickConfirmSignMessageCoroutine(
    signData: WalletSignData,
    pwd: String,
    traceId: String
) {
    try {
        val signature = TransferWebManager.signMessageInternal(signData, pwd)
        // A null or empty signature takes the same failure path as a thrown exception.
        if (signature.isNullOrEmpty()) throw IllegalStateException("Empty signature")
        withContext(Dispatchers.Main) { TransferWebManager.submitSignResult(traceId, signature.orEmpty()) }
    } catch (e: Exception) {
        Log.e("TransferWebManager", "clickConfirmSignMessage: Exception", e)
        withContext(Dispatchers.Main) {
            TransferWebManager.isConfirmLoading.value = false
            ToastUtil.show("Sign failed")
        }
    }
}
