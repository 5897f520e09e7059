/*
 * Completes a suspended file path request when the OpCallBack answers. It logs the function name,
 * request uuid and the milliseconds elapsed since startTime. It parses data as a FilePathBean and
 * resumes the coroutine with message, code and that bean.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.ui.call.bean.FilePathBean
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class FilePathCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<FilePathBean?>>
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
        // Bad JSON is logged and gives a null bean, and Gson also returns null for empty data, so
        // callers should check item as well as code.
        val item: FilePathBean? = try {
            JSONUtil.gson.fromJson(data, object : TypeToken<FilePathBean>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, item))
    }
}
