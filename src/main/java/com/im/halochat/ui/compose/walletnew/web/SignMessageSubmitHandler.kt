/*
 * Submits a message signature under its trace id. On a null or empty signature, it clears the
 * confirm-loading flag and shows a toast instead.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.im.halochat.utils.ToastUtil

internal class SignMessageSubmitHandler(
    private val signature: String?,
    private val traceId: String
) {

    fun handle() {
        if (!signature.isNullOrEmpty()) {
            TransferWebManager.submitSignResult(traceId, signature)
        } else {
            TransferWebManager.isConfirmLoading.value = false
            ToastUtil.show("sign error")
        }
    }
}
