/*
 * Resumes a coroutine waiting for a single message. It logs the elapsed time for the named call
 * and uuid. It parses data into a MessageItemBean and returns it with message and code in a
 * ReqResultT.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MessageItemCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<MessageItemBean?>>
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")

        // Both malformed and empty data give a null bean; only the malformed case is logged as an
        // error.
        val items: MessageItemBean? = try {
            JSONUtil.gson.fromJson(data, object : TypeToken<MessageItemBean>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, items))
    }
}
