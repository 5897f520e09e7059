/*
 * Resumes a suspended media-file download call when its OpCallBack fires: onResult logs timing and
 * the raw reply, decodes data as a JSON list of DownloadMediaFileResult, and resumes cont with
 * message, code and the list, or null when parsing throws.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.DownloadMediaFileResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation

class MediaFileDownloadCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<DownloadMediaFileResult>?>>,
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        // Cost is the current time minus startTime in milliseconds, so a call started at 1000 and
        // answered at 1250 logs cost:250.
        LogUtil.d(
            "HaloSDK",
            "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data"
        )
        val reqData = try {
            val listType = object : TypeToken<List<DownloadMediaFileResult>>() {}.type
            JSONUtil.gson.fromJson<List<DownloadMediaFileResult>>(data, listType)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resumeWith(Result.success(ReqResultT(message, code, reqData)))
    }
}
