/*
 * Submits a batch-signing result under its trace id. On a null or empty result, it clears the
 * confirm-loading flag and shows a toast instead.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.im.halochat.utils.ToastUtil

internal class BatchSignSubmitHandler(
    private val signedTransactionsJson: String?,
    private val traceId: String
) {

    fun handle() {
        if (!signedTransactionsJson.isNullOrEmpty()) {
            TransferWebManager.submitSignResult(traceId, signedTransactionsJson)
        } else {
            TransferWebManager.isConfirmLoading.value = false
            ToastUtil.show("sign error")
        }
    }
}
