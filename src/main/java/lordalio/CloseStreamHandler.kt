/*
 * Closes the given tracks on the signaling server, then finishes the local renegotiation with the
 * SDP it is invoked with. On a server failure, every task's error callback runs, then onFailure,
 * then a failure report, and publishing stops if it is active. On success, the local offer and
 * then the server's answer are applied in that order. The success callbacks and onDone fire only
 * after the remote description completes.
 */
package lordalio

import voice_peer.SfuPeer
import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto
import com.quick.voice.utils.RecordTask
import org.webrtc.SessionDescription
import bralavik.SignalingClient
import ixlalin.RoomSession
import ixlalin.RoomStateManager
import voice_d.RtcHelper
import voice_log.EventReporter
import voice_log.LogCode

internal class CloseStreamHandler(
    private val roomId: String,
    private val tracks: List<RoomProto.Track>,
    private val tasks: List<RecordTask>,
    private val onFailure: ((Int, String) -> Unit)?,
    private val controller: SfuPeer,
    private val onDone: () -> Unit
) : (SessionDescription) -> Unit {
    override fun invoke(data: SessionDescription) {
        LogUtil.d(SfuPeer.tag, "closeStream --> sdp:\n${data.description.length}")
        SignalingClient.closeTracks(roomId, data.description, tracks, { errorCode, errorDesc ->
            // The second callback of each task receives the failure
            tasks.forEach { task ->
                task.callbacks.forEachIndexed { index, callback ->
                    if (index == 1) {
                        (callback as (Int, String) -> Unit)(errorCode, errorDesc)
                    }
                }
            }
            onFailure?.invoke(errorCode, errorDesc)
            EventReporter.report(LogCode.CloseTrackFailed, "Close Track Failed")
            if (RoomSession.instance.isPublishing) {
                RtcHelper.stopSfuPublish()
            }
        }) {
            // When the room state is idle, the server's reply is dropped, so neither the task
            // success callbacks nor onDone run.
            if (RoomStateManager.isIdle) return@closeTracks
            controller.setLocalDescription(data) { }
            // The server's remoteSdp is applied as the ANSWER to the offer set as the local
            // description just above.
            controller.setRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, it.remoteSdp)) {
                LogUtil.d(SfuPeer.tag, "closeStream --> success")
                // The first callback of each task signals success
                tasks.forEach {
                    it.callbacks.forEachIndexed { index, callback ->
                        if (index == 0) {
                            (callback as () -> Unit)()
                        }
                    }
                }
                onDone()
            }
        }
    }
}
