/*
 * After a cancel request throws: clear the cancel-loading flag, toast, dismiss the dialog, clear
 * current data.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.im.halochat.utils.ToastUtil

internal class CancelFailureHandler {

    fun handle() {
        TransferWebManager.isCancelLoading.value = false
        ToastUtil.show("Cancel failed")
        TransferWebManager.dismissCurrentDialog()
        TransferWebManager.clearCurrentData()
    }
}
