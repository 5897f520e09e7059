/*
 * Bridges the native OpCallBack for a group-member fetch back into a suspended coroutine. onResult
 * logs the time elapsed since the caller's startTime, tagged with functionName and uuid, then
 * parses the JSON data into a GroupMember list and resumes the coroutine with a ReqResultT.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 拉取群成员：记录耗时与返回内容，解析后恢复协程。
 *
 * Fetch group members: log cost + response, parse and resume coroutine.
 */
class FetchGroupMembersSdkCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<Any?>,
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        val endTime = System.currentTimeMillis()
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${endTime - startTime}\nmessage: $message\ncode: $code\ndata: $data")
        val dataList = try {
            // A parse failure is logged and becomes null instead of throwing, so the coroutine
            // still resumes with the native message and code.
            JSONUtil.gson.fromJson<List<GroupMember>>(data, object : TypeToken<List<GroupMember>>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, dataList))
    }
}
