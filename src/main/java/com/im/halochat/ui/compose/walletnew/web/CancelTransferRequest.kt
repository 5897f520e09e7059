/*
 * Posts a cancel for a trace id as JSON to the authorization confirm endpoint through the current
 * user's connection manager. It then passes the reply to the result handler on the main thread.
 * The post itself runs on the caller's dispatcher. Any exception, including one from the result
 * handler, goes to the failure handler.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CancelTransferRequest(private val traceId: String) {

    suspend fun run() {
        try {
            val dataObj = HashMap<String, Any>().apply {
                put("trace_id", traceId)
                put("process_status", 4)
            }
            // Gson serializes the map into an object with keys trace_id and process_status, and
            // its UTF-8 bytes become the request body.
            val dataJson = GsonTools.toJson(dataObj)
            val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            val result = connectionsManager.haloPost(
                "/api/v1/authorization/confirm",
                "",
                dataJson.toByteArray(Charsets.UTF_8),
                false,
                false
            )

            withContext(Dispatchers.Main) {
                CancelResultHandler(result).handle()
            }
        } catch (e: Exception) {
            Log.e("TransferWebManager", "clickCancel: Exception", e)
            withContext(Dispatchers.Main) {
                CancelFailureHandler().handle()
            }
        }
    }
}
