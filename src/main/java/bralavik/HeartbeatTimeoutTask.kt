/*
 * Singleton action that, when invoked, passes sendHeartbeatTimeout to UIHandler.run under the
 * "heartbeat-timeout" key, with the signaling client's handler.
 */
package bralavik

import com.quick.base.utils.UIHandler
import voice_log.LogCode
import voice_log.Logger
import ixlalin.RoomSession

object HeartbeatTimeoutTask : () -> Unit {

    fun scheduleHeartbeatTimeout() {
        UIHandler.run("heartbeat-timeout", HeartbeatTimeoutTask::sendHeartbeatTimeout, SignalingClient.instance.handler)
    }

    private fun sendHeartbeatTimeout() {
        // The log code is chosen from the room session's publishing state when this method runs,
        // not when it was scheduled.
        val log = if (RoomSession.instance.isPublishing()) LogCode.InHeartbeatTimeout else LogCode.OutHeartbeatTimeout
        Logger.instance.log(log,"Server Heartbeat Response Timeout")
    }

    override operator fun invoke() = scheduleHeartbeatTimeout()
}
