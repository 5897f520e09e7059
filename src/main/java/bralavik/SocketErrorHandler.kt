/*
 * Classifies a socket failure by its close code. Code 1002 with "400 Status" or "401 Unauthorized"
 * in the reason is an auth failure: it fails the socket and calls the matching handler. Any other
 * 1002 reason is only reported as connection lost. Code 4010 flags one pending request for
 * resending after a reconnect. Every other code fails the socket, reports the error and calls
 * onFailure. On every path a reconnect timeout is then scheduled, once, while a socket exists.
 */
package bralavik

import com.quick.base.api.SocketState
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.ErrorCode

internal class SocketErrorHandler(
    private val onAppVerifyFailed: () -> Unit,
    private val onAuthExpired: () -> Unit,
    private val onFailure: (url: String, error: Int, desc: String) -> Unit,
    private val onTimeout: (msg: String) -> Unit,
) : (String, Int, Int, String) -> Unit {

    override fun invoke(url: String, response: Int, code: Int, reason: String) {
        LogUtil.e("RoomFactory", "url($url) connect socket Failed, code:$code  reason:$reason")

        when (code) {
            1002 -> {
                when {
                    // This is a substring match on the reason text, so these branches depend on
                    // the exact wording the socket layer uses.
                    reason.contains("400 Status") -> {
                        // APP鉴权失败
                        LogUtil.e("RoomFactory", "App verify failed")
                        SignalingClient.instance.setSocketState(SocketState.Failed)
                        onAppVerifyFailed.invoke()
                    }

                    reason.contains("401 Unauthorized") -> {
                        // SDK鉴权失败
                        LogUtil.e("RoomFactory", "SDK Authorization expired")
                        SignalingClient.instance.setSocketState(SocketState.Failed)
                        onAuthExpired.invoke()
                    }

                    else -> {
                        val error = ErrorCode.ConnectionLost
                        val desc = "${error.desc}($reason)"
                        SignalingClient.instance.reportError(url, response, error.code, desc)
                    }
                }
            }

            // 标记第一个需要重发的请求,重连后重新发送
            4010 -> {
                // Only the first request whose event is resendable is flagged;
                // ConnectSuccessHandler resends it and drops the rest.
                for (request in SignalingClient.instance.pendingRequests) {
                    if (SignalingClient.instance.isResendEvent(request.event)) {
                        request.resend = true
                        break
                    }
                }
            }

            else -> {
                val error = ErrorCode.ConnectionLost
                val desc = "${error.desc}($reason)"
                SignalingClient.instance.setSocketState(SocketState.Failed)

                SignalingClient.instance.reportError(url, response, error.code, desc)
                onFailure(url, error.code, desc)
            }
        }

        val socket = SignalingClient.instance.socketApi
        // The containsTask check stops repeated errors from restarting the timer; a successful
        // connect removes the task.
        if (socket != null && !UIHandler.containsTask("SocketDisconnect")) {
            UIHandler.run("SocketDisconnect", {
                // Runs after reconnectDelay unless ConnectSuccessHandler removes the task first.
                SignalingClient.instance.setSocketState(SocketState.Failed)
                onTimeout.invoke("Socket Reconnection timeout")
            }, SignalingClient.instance.reconnectDelay)
        }
    }
}
