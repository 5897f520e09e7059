/*
 * Turns a callback-style user-info lookup into a suspended coroutine result. onResult logs the
 * timing and the raw reply, parses data into a UserInfo list, and resumes the waiting continuation
 * with the message, code and list.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ResolveUsersInfoAwaitCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<UserInfo>?>>
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        val cost = System.currentTimeMillis() - startTime
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:$cost\nmessage: $message\ncode: $code\ndata: $data")

        // Malformed JSON is caught and logged, and parsed becomes null, so the coroutine still
        // resumes with message and code instead of hanging.
        val parsed: List<UserInfo>? = try {
            JSONUtil.gson.fromJson(data, ResolveUsersInfoAwaitTypeToken().type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, parsed))
    }
}
