/*
 * Completes a suspended group-creation call when its OpCallBack result arrives. It logs the call's
 * duration and raw fields, parses data into a CreateGroupResult, and resumes the coroutine with
 * the message, the code and that result.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.CreateGroupResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class CreateGroupCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<ReqResultT<CreateGroupResult?>>
) : OpCallBack {

    override fun onResult(message: String, code: Int, data: String) {
        // The cost is the current time minus startTime in ms, so a startTime of 1000 and a current
        // time of 1250 log cost:250.
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")

        // Bad JSON yields a null result, but the coroutine still resumes with the message and
        // code.
        val resultT: CreateGroupResult? = try {
            JSONUtil.gson.fromJson(data, object : TypeToken<CreateGroupResult?>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }

        cont.resume(ReqResultT(message, code, resultT))
    }
}
