/*
 * Runs when the socket connects. It cancels the connect and disconnect timers, marks the state
 * Connected, notifies the room listener and then the caller with the URL, and finally drains the
 * pending-request queue. firstConnect is shared through a Ref. On the first connection it is true,
 * so onFirstConnect is skipped and the flag is cleared. Every later connection finds it false and
 * calls onFirstConnect.
 */
package bralavik

import com.quick.base.api.SocketState
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.EventNotify
import kotlin.jvm.internal.Ref
import ixlalin.RoomSession

internal class ConnectSuccessHandler(
    private val firstConnect: Ref.BooleanRef,
    private val callback: (url: String) -> Unit,
) : (String) -> Unit {

    override fun invoke(it: String) {
        LogUtil.d("RoomFactory", "connectSuccess --> task count:${SignalingClient.instance.pendingRequests.size}")
        UIHandler.removeTask("FirstConnectSocket")
        // Removing this task stops the reconnect timeout started by SocketErrorHandler from
        // failing a socket that has recovered.
        UIHandler.removeTask("SocketDisconnect")
        if (!firstConnect.element) {
            SignalingClient.instance.onFirstConnect(EmptyAction)
        }
        // Cleared after the check, so only the very first connection skips onFirstConnect.
        firstConnect.element = false
        SignalingClient.instance.setSocketState(SocketState.Connected)
        RoomSession.instance.roomListener.onEvents(EventNotify.SocketConnected(it))
        callback(it)
        // 重发标记为需要重发的请求,其余丢弃
        while (SignalingClient.instance.pendingRequests.isNotEmpty()) {
            // poll removes each entry, so the queue always ends empty even for entries that are
            // not resent.
            val pendingEvent = SignalingClient.instance.pendingRequests.poll()
            if (pendingEvent?.resend == true) {
                SignalingClient.instance.socketApi?.send(pendingEvent.data)
                LogUtil.w("RoomFactory", "reSend --> event:${pendingEvent.event}")
            }
        }
    }

    /**
     * Supplied to onFirstConnect when no follow-up work is needed.
     */
    private object EmptyAction : () -> Unit {
        override fun invoke() {
            // do nothing
        }
    }
}
