/*
 * Runs once a peer media stream is ready: attaches its camera and screen renderers to the member,
 * then applies mic, speakerphone and camera facing from the call options. Every track's enabled
 * state is set from pubInMainThread. When the last push is stale, it unpublishes the given stream
 * types through a MemberUpdateTask; otherwise it publishes them and finishes the join here.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.model.Member
import com.quick.voice.model.RoomInfo
import com.quick.voice.model.RtcState
import ixlalin.RoomStateManager
import voice_d.RtcHelper
import lordalio.PeerMediaStream

private class StreamSetupAction(
    private val member: Member,
    private val ilil: Ilil,
    private val role: Int,
    private val pubInMainThread: Boolean,
    private val roomInfo: RoomInfo,
    private val streamTypes: Set<StreamType>,
    private val onSuccess: (RoomInfo) -> Unit
) : (PeerMediaStream) -> Unit {
    override fun invoke(stream: PeerMediaStream) {
        stream.apply {
            getViewRenderer(StreamType.Camera)?.let { member.addViewRenderer(it) }
            getViewRenderer(StreamType.Screen)?.let { member.addViewRenderer(it) }
        }

        val enableMic = ilil.canPublishAudio(role)
        RtcHelper.setMicAndCustomEnable(enableMic)
        ilil.setSpeakerphoneEnabled(ilil.callOptions?.isSpeakerphone ?: false) {}
        // Missing call options count as wanting the front camera, so the camera switches only when
        // the wanted facing differs from the current one.
        if ((ilil.callOptions?.isFrontCamera ?: true) != RtcHelper.isFrontCamera) {
            ilil.switchCamera()
        }

        StreamType.entries.forEach { type ->
            stream.setTrackEnabled(type, pubInMainThread)
        }

        if (!pubInMainThread) {
            SignalingClient.sendCallAction(
                roomInfo.id,
                member.callAction,
                {}
            )
        }

        val sfuPeer = RtcHelper.getSfuPeer()
        // A connected SFU peer forces rtcState to Connected, with a warning.
        if (sfuPeer?.isConnected == true && RoomStateManager.rtcState != RtcState.Connected) {
            LogUtil.w(ilil.TAG, "sfuPeer is Connected, but RtcState is not")
            RoomStateManager.rtcState = RtcState.Connected
        }

        if (RoomStateManager.isPushStale) {
            RtcHelper.unpublishStreams(
                streamTypes,
                MemberUpdateTask(ilil, roomInfo, member, onSuccess)
            )
            // Returning here skips finishJoin in this method; the task receives onSuccess instead.
            return
        }

        ilil.updatePublishedStreams(streamTypes)
        ilil.finishJoin(roomInfo, member, onSuccess)
    }
}
