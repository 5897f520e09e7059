/*
 * Completes a suspended request for several thumbnails. When the OpCallBack answers, it logs
 * timing for the named call and uuid. It parses data as a JSON array of Thumbnail and resumes the
 * coroutine with message, code and the list.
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

class ThumbnailListCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<Thumbnail>?>>
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
        // The type token keeps the element type, so Gson builds Thumbnail objects; a parse error
        // is logged and gives a null list.
        val items: List<Thumbnail>? = try {
            JSONUtil.gson.fromJson(data, object : TypeToken<List<Thumbnail>>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, items))
    }
}
