/*
 * Declares one stream inside a peer connection. It covers the stream types it carries and which of
 * them are active, and lookup of its tracks by type, id or mid. It also covers per-type enable,
 * mute and display switches, audio level and volume, view renderers, and a data channel for binary
 * messages. getConnection is nullable, so a stream can exist with no connection.
 */
package voice_core

import com.quick.voice.api.StreamType
import lordalio.ChannelHolder
import lordalio.RtcRenderer
import lordalio.StreamTrack
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import java.nio.ByteBuffer

/** One stream inside a peer connection: its tracks, renderers and data channel (PeerMediaStream). */
interface StreamApi {
    val streamId: String
    val isLocal: Boolean
    val streamTypes: Set<StreamType>
    val activeStreamTypes: Set<StreamType>

    fun getConnection(): PeerConnection?
    fun addTrack(streamTrack: StreamTrack)
    fun getTrack(streamType: StreamType): MediaStreamTrack?
    fun findTrackById(trackId: String): StreamTrack?
    fun findTrackByType(streamType: StreamType): StreamTrack?
    fun findTrackByMid(mid: String): StreamTrack?
    fun hasTrack(trackId: String): Boolean
    fun hasActiveTrack(): Boolean
    fun isTrackActive(streamType: StreamType): Boolean
    fun isTrackMuted(streamType: StreamType): Boolean
    fun isTrackEnabled(streamType: StreamType): Boolean
    fun getAudioLevel(): Double
    fun setTrackEnabled(streamType: StreamType, isEnabled: Boolean)
    fun setTrackMuted(streamType: StreamType, isMuted: Boolean)
    fun syncSenders()
    fun closeStream(streamType: StreamType, immediately: Boolean = false)
    fun close()
    fun setDisplay(streamType: StreamType, enable: Boolean = true)
    fun setAudioVolume(d: Double)
    fun getAudioTrack(): AudioTrack?
    fun setViewRenderer(streamType: StreamType, render: RtcRenderer)
    fun getViewRenderer(streamType: StreamType): RtcRenderer?
    fun getChannelHolder(): ChannelHolder
    fun isChannelReady(): Boolean
    /**
     * The result is nullable; channelId, label, auto and isLocal are all chosen by the caller.
     */
    fun createDataChannel(channelId: Int, label: String, auto: Boolean, isLocal: Boolean): DataChannel?
    fun registerDataChannel(dc: DataChannel, isLocal: Boolean)
    fun sendBinary(byteBuffer: ByteBuffer)
}
