/*
 * Resumes a suspended user-info request. onResult logs the elapsed time and the raw reply, parses
 * data into a UserInfo list, and hands message, code and list to the continuation.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ResolveUsersInfoCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<List<UserInfo>?>>
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        // Wall-clock milliseconds since the caller's startTime; for example, a start at 1000 and a
        // call at 1250 log 250.
        val elapsed = System.currentTimeMillis() - startTime
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:$elapsed\nmessage: $message\ncode: $code\ndata: $data")

        val parsed: List<UserInfo>? = try {
            JSONUtil.gson.fromJson(data, ResolveUsersInfoTypeToken().type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }

        // A continuation resumes only once, so each instance serves a single request.
        cont.resume(ReqResultT(message, code, parsed))
    }
}
