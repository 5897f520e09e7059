/*
 * Defines the closed set of events a peer-to-peer media session reports, each implementing IEvent
 * so it can travel over the shared event bus. Most variants carry the PeerStream they concern
 * together with a WebRTC value such as a connection, ICE or signaling state, an ICE candidate, a
 * data-channel state or a MediaStream. The exceptions are the first-frame and remote-audio events,
 * which carry a PeerMediaStream and StreamTrack, and OnError. Listeners tell variants apart by
 * type.
 */
package veldatix

import com.quick.base.bus.IEvent
import com.quick.voice.api.StreamType
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import lordalio.PeerStream
import lordalio.PeerMediaStream
import lordalio.StreamTrack

/**
 * Being sealed, a `when` over PeerEvent can cover every variant without an else branch, so adding
 * a variant makes such exhaustive `when` expressions stop compiling until they handle it.
 */
sealed class PeerEvent : IEvent {
    /**
     * 第一帧渲染完成
     */
    data class FirstFrame(val stream: PeerMediaStream, val streamTrack: StreamTrack) : PeerEvent()

    /**
     * 远端音频到达（首包，或中断后恢复）
     */
    data class OnRemoteAudio(val stream: PeerMediaStream, val streamTrack: StreamTrack) : PeerEvent()

    /**
     * 拉取到P2P流
     */
    data class PullP2PEvent(val peer: PeerStream, val userId: String,
                            val streamType: StreamType) : PeerEvent()

    /**
     * 拉取到P2P Connected
     */
    data class RtcConnected(val peer:PeerStream,val isFirstTime:Boolean):PeerEvent()

    /**
     * 拉取到P2P 链接失败
     */
    data class RtcFailed(val peer:PeerStream):PeerEvent()

    /**
     * 拉取到P2P 链接 断开
     */
    data class RtcDisconnected(val peer:PeerStream):PeerEvent()

    /**
     * 拉取到P2P 销毁
     */
    data class RtcDestroyed(val peer:PeerStream):PeerEvent()



    /**
     * OnError is the only variant with neither a PeerStream nor a PeerMediaStream, so the event
     * alone does not identify which connection raised it. desc may be null, so readers must handle
     * its absence.
     */
    data class OnError(val code: Int, val desc: String?) : PeerEvent()

    /**
     * IceConnection变更
     */
    data class OnIceConnectionChange(val peer:PeerStream,val newState: PeerConnection.IceConnectionState):PeerEvent()


    /**
     * IceCandidate发送变更
     */
    data class OnIceCandidate(val peer:PeerStream,val candidate: IceCandidate):PeerEvent()

    /**
     * IceCandidate 删除
     */
    data class OnIceCandidatesRemoved(val peer:PeerStream,val candidates: Array<out IceCandidate>):PeerEvent()

    /**
     * DataChannel
     */
    data class OnChannelChange(
        val peer:PeerStream,
        val isLocal:Boolean,
        val state:DataChannel.State):PeerEvent()

    /**
     * 视频流变更
     */
    data class OnAddStream(
        val peer:PeerStream,
        val mediaStream: MediaStream):PeerEvent()

    /**
     * 视频流移除
     */
    data class OnRemoveStream(
        val peer:PeerStream,
        val mediaStream: MediaStream):PeerEvent()

    /**
     * 链接变更
     */
    data class OnConnectionChange(
        val peer:PeerStream,
        val newState: PeerConnection.PeerConnectionState):PeerEvent()

    /**
     * 信令变更
     */
    data class OnSignalingChange(
        val peer:PeerStream,
        val newState: PeerConnection.SignalingState):PeerEvent()

    /**
     * ICE传送结束
     */
    data class OnIceCompleted(
        val peer:PeerStream):PeerEvent()

}
