/*
 * Completes a suspended request for one thumbnail. It logs the call name, uuid and cost in
 * milliseconds. It decodes data as a Thumbnail and resumes the continuation with message, code and
 * that object.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.Thumbnail
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ThumbnailCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<Thumbnail?>>
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
        // When the JSON cannot be parsed, the error is logged and item stays null, while code is
        // still passed through unchanged.
        val item: Thumbnail? = try {
            JSONUtil.gson.fromJson(data, object : TypeToken<Thumbnail>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, item))
    }
}
