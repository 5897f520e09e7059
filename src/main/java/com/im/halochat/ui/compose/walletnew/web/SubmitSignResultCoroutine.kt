/*
 * Posts a signature to the authorization confirm endpoint and reports the outcome on the main
 * thread. The body carries the trace id, the signature inside content, a fixed process status and
 * an imEncrypt value of the signature. Success needs a transport code of 0 and a response JSON
 * code of 1, which dismisses the dialog and clears the current data. Every outcome clears the
 * loading flag.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun submitSignResultCoroutine(signature: String, traceId: String) {
    try {
        val contentMap = HashMap<String, Any>()
        contentMap["signature"] = signature
        val bodyMap = HashMap<String, Any>()
        bodyMap["trace_id"] = traceId
        bodyMap["content"] = contentMap
        bodyMap["process_status"] = 9
        bodyMap["sig"] = HaloWalletSdkExt.imEncrypt(signature)

        val jsonBody = GsonTools.toJson(bodyMap)
        val result = AccountHelper.getInstance(HaloUtils.getUserId())
            .connectionsManager
            .haloPost("/api/v1/authorization/confirm", body = jsonBody.toByteArray(Charsets.UTF_8))

        withContext(Dispatchers.Main) {
            TransferWebManager.isConfirmLoading.value = false
            // A nonzero transport code means the response body is never read and a network toast
            // is shown instead.
            if (result.code == 0) {
                try {
                    val jsonObject = JSONObject(result.data)
                    val code = jsonObject.optInt("code", -1)
                    // Only a server code of 1 counts as confirmed. A missing code defaults to -1,
                    // so the toast reads "-1 Confirm failed".
                    if (code == 1) {
                        TransferWebManager.dismissCurrentDialog()
                        TransferWebManager.clearCurrentData()
                    } else {
                        val msg = jsonObject.optString("message", "Confirm failed")
                        ToastUtil.show("$code $msg")
                    }
                } catch (e: Exception) {
                    Log.e("TransferWebManager", "submitSignResult: JSON parse error", e)
                    ToastUtil.show("Confirm failed")
                }
            } else {
                ToastUtil.show("Network error, please try again")
            }
        }
    } catch (e: Exception) {
        Log.e("TransferWebManager", "submitSignResult: Exception", e)
        withContext(Dispatchers.Main) {
            TransferWebManager.isConfirmLoading.value = false
            ToastUtil.show("Confirm failed")
        }
    }
}
