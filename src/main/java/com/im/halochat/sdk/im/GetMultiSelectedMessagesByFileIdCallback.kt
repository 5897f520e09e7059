/*
 * Turns an OpCallBack reply into the result of a suspended call: onResult logs the time spent
 * since startTime, parses the data string as a JSON list of MsgListItem, and resumes cont with
 * message, code and that list.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation

class GetMultiSelectedMessagesByFileIdCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<MsgListItem>?>>,
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d(
            "HaloSDK",
            "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data"
        )
        // Any parse exception is logged and becomes a null list, so cont still resumes with a
        // success Result and no exception reaches the caller.
        val reqData = try {
            val listType = object : TypeToken<List<MsgListItem>>() {}.type
            JSONUtil.gson.fromJson<List<MsgListItem>>(data, listType)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resumeWith(Result.success(ReqResultT(message, code, reqData)))
    }
}
