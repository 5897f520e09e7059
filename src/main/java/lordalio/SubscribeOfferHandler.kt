/*
 * Runs one subscribe renegotiation: it creates a local offer, sends it to the signaling server
 * and, once the peer reports it ready, updates room state. Response tracks are pinned by their
 * status, the requested users move to Calling, and the task success callbacks and onDone run. The
 * listener then receives the subscribed members with their stream types. A signaling failure goes
 * to onFailure, is reported, and stops publishing if it is active.
 */
package lordalio

import voice_peer.SfuPeer
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.CallState
import com.quick.voice.api.StreamType
import com.quick.voice.model.Member
import com.quick.voice.model.toStreamType
import com.quick.voice.proto.RoomProto
import com.quick.voice.utils.RecordTask
import org.webrtc.MediaConstraints
import org.webrtc.SessionDescription
import bralavik.SignalingClient
import ixlalin.RoomSession
import voice_d.RtcHelper
import voice_log.EventReporter
import voice_log.LogCode

internal class SubscribeOfferHandler(
    private val controller: SfuPeer,
    private val onFailure: ((Int, String) -> Unit),
    private val rsp: RoomProto.SubscribeRsp,
    private val users: List<RoomProto.User>,
    private val tasks: List<RecordTask>,
    private val onDone: () -> Unit,
    private val userStreams: Map<String, Set<StreamType>>,
    private val retriesByMid: Map<String, SfuPeer.SubscribeRetry>
) : (SessionDescription) -> Unit {
    override fun invoke(offer: SessionDescription) {
        controller.createOffer(MediaConstraints()) { localSdp ->
            controller.setLocalDescription(localSdp) { }
            LogUtil.d(SfuPeer.tag, "subscribe --> localSdp:${localSdp.description.length}")
            SignalingClient.subscribe(localSdp.description, { errorCode, errorDesc ->
                onFailure(errorCode, errorDesc)
                EventReporter.report(LogCode.SubscribeFailed, "Negotiation Failed")
                if (RoomSession.instance.isPublishing) {
                    RtcHelper.stopSfuPublish()
                }
            }) {
                // If the peer is not ready, or there is no current room below, the whole success
                // path is skipped, including onDone.
                if (controller.isSubscribeReady()) {
                    LogUtil.d(SfuPeer.tag, "subscribe --> renegotiate success")
                    RoomSession.instance.currentRoom?.run {
                        rsp.usersList.forEach { user ->
                            user.tracksList.forEach { track ->
                                retriesByMid.getOrElse(track.mid) { null } ?: return@forEach
                                // A track counts as pinned when its code is 0 or 200, so code 404
                                // sets isPinned to false; tracks not found locally are ignored.
                                controller.findTrack(
                                    user.id, track.type.toStreamType()
                                )?.isPinned =
                                    track.code == 0 || track.code == 200
                            }
                        }
                        users.forEach {
                            val member = getMember(it.id)
                            member?.callState = CallState.Calling
                        }
                        // The first callback of each task signals success
                        tasks.forEach {
                            it.callbacks.forEachIndexed { index, callback ->
                                if (index == 0) {
                                    (callback as () -> Unit)()
                                }
                            }
                        }
                        val subscribed = mutableListOf<Member>()
                        // Users with no member in the room are left out of the listener's list,
                        // but their stream types still appear in userStreams.
                        users.forEach {
                            val member = getMember(it.id)
                            userStreams[it.id]?.let { streamTypes -> member?.addSubscribedType(streamTypes) }
                            if (member != null) {
                                subscribed.add(member)
                            }
                        }
                        onDone()
                        // The listener runs after onDone and receives the current room, bound as
                        // this by run.
                        controller.listener.onSubscribed(this, subscribed, userStreams)
                    }
                }
            }
        }
    }
}
