/*
 * Bridges the native OpCallBack for a group-options fetch back into a suspended coroutine in the
 * same way as the group-member callback. The difference is that it parses the JSON data into a
 * list of GroupOptionsChangedBean before resuming with a ReqResultT.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 拉取群配置 Native 回调：记录耗时与日志，解析并恢复协程。
 *
 * Fetch group options native callback: log cost and data, parse and resume coroutine.
 */
class GetGroupOptionsAwaitSdkCallback(
    private val functionName: String,
    private val uuid: String,
    private val startTime: Long,
    private val cont: CancellableContinuation<Any?>,
) : OpCallBack {
    override fun onResult(message: String, code: Int, data: String) {
        val endTime = System.currentTimeMillis()
        // cost is wall-clock milliseconds measured from the caller-supplied startTime; for
        // example, a start of 1000 and an end of 1250 logs cost:250.
        LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${endTime - startTime}\nmessage: $message\ncode: $code\ndata: $data")
        val dataList = try {
            JSONUtil.gson.fromJson<List<GroupOptionsChangedBean>>(
                data,
                object : TypeToken<List<GroupOptionsChangedBean>>() {}.type
            )
        } catch (e: Exception) {
            // On malformed data the list becomes null while message and code pass through
            // unchanged, so callers must check for a null list.
            LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
            null
        }
        cont.resume(ReqResultT(message, code, dataList))
    }
}
