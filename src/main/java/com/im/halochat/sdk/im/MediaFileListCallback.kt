/*
 * Completes a suspended request for a list of media files. When the OpCallBack fires, it logs the
 * call name, uuid and elapsed time. It then decodes data as a JSON array of MediaFile and resumes
 * the continuation with message, code and the list.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.MediaFile
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MediaFileListCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<MediaFile>?>>
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
        // A parse failure is logged and gives a null list rather than an empty one, so null and
        // empty mean different things to the caller.
        val items: List<MediaFile>? = try {
            JSONUtil.gson.fromJson(data, object : TypeToken<List<MediaFile>>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, items))
    }
}
