/*
 * Reads the server reply to a cancel request on the main thread. The cancel-loading flag is
 * cleared first, and every branch ends by dismissing the dialog and clearing current data, so only
 * the toast differs between outcomes.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.utils.ToastUtil
import org.json.JSONObject

internal class CancelResultHandler(private val result: ReqResult) {

    fun handle() {
        TransferWebManager.isCancelLoading.value = false
        if (result.code == 0) {
            try {
                // Null data becomes an empty string, which JSONObject rejects, so it lands in the
                // catch with "Cancel failed".
                val jsonResponse = JSONObject(result.data ?: "")
                val code = jsonResponse.optInt("code", -1)
                // A body code of 1 closes with no toast; for example {"code":2,"message":"x"}
                // shows "2 x".
                if (code == 1) {
                    TransferWebManager.dismissCurrentDialog()
                    TransferWebManager.clearCurrentData()
                } else {
                    val errorMsg = jsonResponse.optString("message", "Cancel failed")
                    ToastUtil.show("$code $errorMsg")
                    TransferWebManager.dismissCurrentDialog()
                    TransferWebManager.clearCurrentData()
                }
            } catch (e: Exception) {
                Log.e("TransferWebManager", "clickCancel: JSON parse error", e)
                ToastUtil.show("Cancel failed")
                TransferWebManager.dismissCurrentDialog()
                TransferWebManager.clearCurrentData()
            }
        } else {
            ToastUtil.show("Network error, please try again")
            TransferWebManager.dismissCurrentDialog()
            TransferWebManager.clearCurrentData()
        }
    }
}
