/*
 * Reports the callee's join or quit operation for a room to the server on the IO dispatcher. A
 * successful join then starts the call heartbeat. A failure switches to the main thread and goes
 * to reportCalleeFailure.
 */
package com.im.halochat.ui.call.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.NetTimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CallVideoViewModel.mediaCallCallee(
    opeType: Int,
    roomId: String,
) {
    viewModelScope.launch(Dispatchers.IO) {
        val requestJson = HashMap<String, Any>()
        requestJson["ope_type"] = opeType
        requestJson["room_id"] = roomId
        requestJson["timestamp"] = NetTimeUtil.currentTimeMillis()
        // Opcode 118 sends the join label as msg_id. Every other opcode sends the quit label,
        // including the 117 sent by handleMediaTokenFailure.
        if (opeType == 118) {
            requestJson["msg_id"] = CallManager.getInstance().uniqueLabelJoin
        } else {
            requestJson["msg_id"] = CallManager.getInstance().uniqueLabelQuit
        }
        val enData = GsonTools.toJson(requestJson)
        // Report the callee's operation (118 joins, otherwise quits) to the server
        val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
            "/api/v1/media/operate/callee",
            body = enData.toByteArray(),
        )
        if (result.code == 0) {
            // Only a successful join starts the heartbeat, and a successful quit does nothing
            // more.
            if (118 == opeType) {
                CallManager.getInstance().startCallHeartbeat()
            }
        } else {
            // The failure handler shows a toast, so it runs on Main rather than on the IO
            // coroutine.
            withContext(Dispatchers.Main) {
                reportCalleeFailure(result)
            }
        }
    }
}
