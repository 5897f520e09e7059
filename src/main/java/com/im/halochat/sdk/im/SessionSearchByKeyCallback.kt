/*
 * Turns a session keyword-search reply into a suspended result. onResult logs the round-trip time
 * and the raw reply, parses data into SearchSessionUserInfoBean items, and resumes the
 * continuation with message, code and list.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.ui.compose.message.bean.SearchSessionUserInfoBean
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class SessionSearchByKeyCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<SearchSessionUserInfoBean>?>>
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        val elapsed = System.currentTimeMillis() - startTime
        LogUtil.d(
            "HaloSDK",
            "$functionName end:$uuid cost:$elapsed\nmessage: $message\ncode: $code\ndata: $data"
        )

        val parsed: List<SearchSessionUserInfoBean>? = try {
            // The TypeToken keeps the element type, so Gson builds beans rather than generic maps.
            // A parse exception leaves parsed null.
            JSONUtil.gson.fromJson(data, SessionSearchByKeyTypeToken().type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }

        // Message and code reach the caller even when parsing failed.
        cont.resume(ReqResultT(message, code, parsed))
    }
}
