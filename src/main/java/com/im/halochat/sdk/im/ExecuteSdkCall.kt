/*
 * Turns an SDK call that answers through an OpCallBack into a suspending call. The caller's lambda
 * receives a callback, and that callback's onResult resumes the coroutine with message, code and
 * data. Each call logs a start line tagged with the calling frame and a random id, and an end line
 * with the same id and the elapsed milliseconds. executeSdkCallT also parses data with Gson into
 * the reified type T and gives null data when parsing fails.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * functionName and args are used only in the log lines. The coroutine stays suspended until the
 * SDK invokes onResult.
 */
suspend fun executeSdkCall(
    functionName: String,
    args: Map<String, Any?>,
    call: (OpCallBack) -> Unit
): ReqResult {
    return suspendCancellableCoroutine { cont ->
        val stackTrace = Thread.currentThread().stackTrace
        // Frames before this index are skipped, so the search starts past the stack-walking calls
        // themselves.
        val startIndex = 4
        // first frame from the SDK's own packages, used to tag the log lines
        val caller = stackTrace.drop(startIndex).firstOrNull { it.className.startsWith("com.im.halochat") }
        // The tag is the class name followed by ':' and the frame's line number, or Unknown when
        // no frame matches.
        val caller_cls = caller?.let { it.className.split(*charArrayOf()).filter { part -> part.isNotEmpty() }.joinToString("$") + ":" + it.lineNumber }
            ?: "Unknown"
        // Dashes become underscores. The id pairs the start and end log lines of one call when
        // calls overlap.
        val uuid = UUID.randomUUID().toString().replace("-", "_")
        LogUtil.d("HaloSDK", "${caller_cls} start:${uuid}\n$functionName${args}")
        // startTime feeds the cost value in the end line, for example 1500 at start and 1620 at
        // result gives cost:120.
        val startTime = System.currentTimeMillis()
        call(object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.d(
                    "HaloSDK",
                    "$functionName end:${uuid} cost:${System.currentTimeMillis() - startTime}\nmessage: ${message}\ncode: ${code}\ndata: ${data}"
                )
                // The raw data string is passed through unparsed; the caller reads code to tell
                // success from failure.
                cont.resume(ReqResult(message, code, data))
            }
        })
    }
}

/**
 * reified T lets the TypeToken below capture the full generic type, for example List<UserInfo>,
 * which is why this function is inline.
 */
suspend inline fun <reified T> executeSdkCallT(
    functionName: String,
    args: Map<String, Any?>,
    noinline call: (OpCallBack) -> Unit
): ReqResultT<T?> {
    return suspendCancellableCoroutine { cont ->
        val stackTrace = Thread.currentThread().stackTrace
        val startIndex = 3
        // first frame from the SDK's own packages, used to tag the log lines
        val caller = stackTrace.drop(startIndex).firstOrNull { it.className.startsWith("com.im.halochat") }
        val caller_cls = caller?.let { it.className.split(*charArrayOf()).filter { part -> part.isNotEmpty() }.joinToString("$") + ":" + it.lineNumber }
            ?: "Unknown"
        val uuid = UUID.randomUUID().toString().replace("-", "_")
        LogUtil.d("HaloSDK", "${caller_cls} start:${uuid}\n$functionName${args}")
        val startTime = System.currentTimeMillis()
        call(object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.d(
                    "HaloSDK",
                    "$functionName end:${uuid} cost:${System.currentTimeMillis() - startTime}\nmessage: ${message}\ncode: ${code}\ndata: ${data}"
                )
                val parsedData: T? = try {
                    // The anonymous TypeToken subclass keeps T's type arguments at runtime so Gson
                    // can build nested generic types.
                    JSONUtil.gson.fromJson<T>(data, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    // A parse failure is logged and yields null data, while message and code still
                    // reach the caller.
                    LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
                    null
                }
                cont.resume(ReqResultT(message, code, parsedData))
            }
        })
    }
}
