/*
 * Resumes a suspended media-file upload call when its OpCallBack fires: onResult logs timing and
 * the raw reply, decodes data as a JSON list of UploadMediaFileResult, and resumes cont with
 * message, code and the list, or null when parsing throws.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.UploadMediaFileResult
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation

class MediaFileUploadCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<UploadMediaFileResult>?>>,
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d(
            "HaloSDK",
            "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data"
        )
        val reqData = try {
            val listType = object : TypeToken<List<UploadMediaFileResult>>() {}.type
            JSONUtil.gson.fromJson<List<UploadMediaFileResult>>(data, listType)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        // Result.success is used even after a parse failure, so callers must check code and a null
        // list rather than catch an exception.
        cont.resumeWith(Result.success(ReqResultT(message, code, reqData)))
    }
}
