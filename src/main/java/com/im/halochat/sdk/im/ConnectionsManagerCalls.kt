/*
 * Turns two callback-style chatSdk calls into suspending ConnectionsManager extensions, each
 * suspending the caller until OpCallBack.onResult fires and resuming it with a ReqResult.
 */
package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.utils.GsonTools
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ConnectionsManager.awaitSetNetworkStatus(connected: Boolean): ReqResult {
    return suspendCancellableCoroutine { cont ->
        chatSdk.setNetworkStatus(if (connected) 1 else 2, object: OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                cont.resume(ReqResult(message, code, data)) {}
            }
        })
    }
}

suspend fun ConnectionsManager.awaitSetUserProps(map: Map<String, String>): ReqResult {
    return suspendCancellableCoroutine { cont ->
        val propsJson = GsonTools.toJson(map)
        chatSdk.setUserProps(propsJson, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                cont.resume(ReqResult(message, code, data)) {}
            }
        })
    }
}
