/*
 * Clears the confirm-loading flag and toasts "Sign failed" when batch signing throws.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.im.halochat.utils.ToastUtil

internal class BatchSignFailureHandler {

    fun handle() {
        TransferWebManager.isConfirmLoading.value = false
        ToastUtil.show("Sign failed")
    }
}
