/*
 * Keeps one stream's media tracks, keyed by StreamType, and one data channel, all on top of the
 * peer connection owned by peer. Tracks are stored with addTrack and looked up by type, id or mid,
 * and updateTrack pushes their flags to the underlying WebRTC track. closeStream detaches the
 * video sink, marks the track closed and removes it, then stops its transceiver inline or on the
 * peer's handler. The data channel lives in a ChannelHolder that createDataChannel,
 * registerDataChannel, sendBinary and releaseChannel all share, and channel callbacks are reposted
 * to peer.handlerWrapper before they touch it. close tears down every track and then the channel.
 */
package lordalio

import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.EventNotify
import com.quick.voice.api.StreamType
import com.quick.voice.model.isAudioType
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack
import ixlalin.RoomSession
import veldatix.PeerEvent
import voice_core.DataSink
import voice_core.StreamApi
import voice_api.StreamContainer
import welbelix.VideoSinkSwitch

open class PeerMediaStream(open val peer: PeerStream, final override val streamId: String) : StreamApi {

    companion object {

        const val TAG = "IStream"
    }

    /**
     * Backs isLocal; only this class can change it.
     */
    var local = false
        private set

    /**
     * Read from the shared StreamContainer.instance on every access rather than cached.
     */
    val streamContext: StreamContainer
        get() = StreamContainer.instance

    /**
     * One channel slot per stream: registering another DataChannel overwrites the id, label,
     * channel and open flag held here.
     */
    private val channel: ChannelHolder = ChannelHolder(streamId)

    /**
     * A concurrent map, so handler callbacks and callers can use it without a lock; loops
     * elsewhere first copy values with toList, so closeStream's removals during close do not
     * disturb the walk.
     */
    val tracks: ConcurrentHashMap<StreamType, StreamTrack> = ConcurrentHashMap()

    /**
     * Filled only through setViewRenderer and kept apart from each StreamTrack's own renderer and
     * viewRenderer.
     */
    val renderers: ConcurrentHashMap<StreamType, RtcRenderer> = ConcurrentHashMap()

    override val isLocal: Boolean
        get() = local

    override fun getConnection(): PeerConnection? {
        return peer.peerConnection
    }

    override fun addTrack(streamTrack: StreamTrack) {
        tracks[streamTrack.streamType] = streamTrack
    }

    override fun getTrack(streamType: StreamType): MediaStreamTrack? {
        return findTrackByType(streamType)?.track
    }

    /**
     * Matches trackId against each StreamTrack's streamId field by a linear scan of a snapshot; if
     * several share an id, the first in map order wins.
     */
    override fun findTrackById(trackId: String): StreamTrack? {
        return tracks.values.toList().firstOrNull { stream -> stream.streamId == trackId }
    }

    override fun findTrackByType(streamType: StreamType): StreamTrack? {
        return tracks[streamType]
    }

    /**
     * Compares mid with StreamTrack.trackId, not streamId; the first match in map order is
     * returned.
     */
    override fun findTrackByMid(mid: String): StreamTrack? {
        return tracks.values.toList().firstOrNull { stream -> stream.trackId == mid }
    }

    fun refreshTrack(streamType: StreamType) {
        tracks[streamType]?.refresh()
    }

    override fun hasTrack(trackId: String): Boolean {
        return findTrackById(trackId) != null
    }

    /**
     * True when at least one stored track is visible; an empty map gives false.
     */
    override fun hasActiveTrack(): Boolean {
        return tracks.values.toList().firstOrNull { track -> track.isVisible } != null
    }

    /**
     * A missing track counts as inactive, and the same holds for muted and enabled below.
     */
    override fun isTrackActive(streamType: StreamType): Boolean {
        val track = findTrackByType(streamType)
        return if (track != null) {
            track.isVisible
        } else false
    }

    override fun isTrackMuted(streamType: StreamType): Boolean {
        val track = tracks[streamType]
        return if (track != null) {
            track.isMuted
        } else false
    }

    override fun isTrackEnabled(streamType: StreamType): Boolean {
        val track = findTrackByType(streamType)
        return if (track != null) {
            track.isEnabled
        } else false
    }

    /**
     * Returns the volume of the first audio-type track found, or 1.0 when there is none; with
     * several audio types, map order decides which one counts.
     */
    override fun getAudioLevel(): Double {
        return tracks.values.toList().firstOrNull { track -> track.streamType.isAudioType() }?.volume
            ?: 1.0
    }

    /**
     * Sets the flag only on the StreamTrack, and updateTrack then applies it; with no track of
     * that type, both steps do nothing.
     */
    override fun setTrackEnabled(streamType: StreamType, isEnabled: Boolean) {
        val track = findTrackByType(streamType)
        track?.isEnabled = isEnabled
        updateTrack(track)
    }

    /**
     * updateTrack reads only isEnabled and isVisible, so the muted flag is stored on the
     * StreamTrack without changing the WebRTC track.
     */
    override fun setTrackMuted(streamType: StreamType, isMuted: Boolean) {
        val track = findTrackByType(streamType)
        track?.isMuted = isMuted
        updateTrack(track)
    }

    fun updateTrack(track: StreamTrack?) {
        if (track == null) {
            return
        }

        // The WebRTC track runs only when both flags hold; e.g. enabled=true and visible=false
        // gives setEnabled(false).
        val isEnabled = track.isEnabled && track.isVisible
        track.track?.setEnabled(isEnabled)
        LogUtil.d(
            TAG,
            "updateTrack --> streamType:${track.streamType}  isEnable:$isEnabled",
        )
    }

    /**
     * Links each sender to the StreamTrack whose streamId equals the sender's track id, so it only
     * binds tracks already added and senders already present on the connection.
     */
    override fun syncSenders() {
        getConnection()?.senders
            ?.forEach { sender ->
                val mediaStreamTrack = sender.track() ?: return@forEach
                val mediaStreamId = mediaStreamTrack.id()
                // Senders carrying either of these two ids are never bound to a StreamTrack.
                if (mediaStreamId != "PlaceholderTrack0" && mediaStreamId != "PlaceholderTrack1") {
                    findTrackById(mediaStreamId)?.apply {
                        this.sender = sender
                    }
                }
            }
    }

    /**
     * Synchronized on this instance, so a second call for the same type waits, then finds the
     * track already removed and does nothing.
     */
    @Synchronized
    override fun closeStream(streamType: StreamType, immediately: Boolean) {
        val stream = findTrackByType(streamType)
        if (stream != null) {

            LogUtil.d(
                TAG,
                "closeStreamTrack -->  isLocal:${isLocal}  streamType:${streamType}  streamId:${streamId}",
            )

            val videoTrack = stream.track
            // Only a video track has a sink to detach; audio skips this.
            if (videoTrack is VideoTrack) {
                videoTrack.removeSink(stream.sink)
            }

            // The flags are set before removal, so code still holding this StreamTrack sees it as
            // closed.
            stream.isActive = false
            stream.isPinned = false
            stream.isClosed = true

            tracks.remove(streamType)

            // A track with no transceiver is just removed; there is nothing to stop.
            val transceiver = stream.transceiver ?: return
            // For a remote stream on a P2P peer, the transceiver is left running and only the map
            // entry goes.
            if (peer.isP2P && !isLocal) {
                return
            }

            // Stops inline only when asked and off the main thread; otherwise the stop is posted,
            // and it never runs if handlerWrapper is null.
            if (immediately && !UIHandler.isMainThread()) {
                stopRtpTransceiver(streamType, transceiver)
            } else {
                peer.handlerWrapper?.post { stopRtpTransceiver(streamType, transceiver) }
            }
        }
    }

    override fun close() {
        // Iterates a copy, because closeStream removes entries from tracks.
        tracks.values.toList().forEach { stream ->
            closeStream(stream.streamType)
        }

        // Drops anything still left, such as a track added while the loop ran.
        tracks.clear()

        releaseChannel()
    }

    fun releaseChannel() {
        // The flag is cleared and the slot emptied before closing, so isChannelReady and
        // sendBinary stop at once, and a second call returns early on the null slot.
        channel.setOpen(false)
        val dataChannel = channel.getChannel() ?: return
        channel.setChannel(null)

        // Off the main thread the channel closes inline; on it the close is posted, and it is
        // skipped if handlerWrapper is null.
        if (!UIHandler.isMainThread()) {
            closeChannel(dataChannel)
            return
        }

        peer.handlerWrapper?.post {
            closeChannel(dataChannel)
        }
    }

    /**
     * Errors from close are swallowed so teardown carries on.
     */
    fun closeChannel(dataChannel: DataChannel) {
        try {
            dataChannel.close()
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Audio types are ignored. The track renderer is attached on every call, but the sink is bound
     * to the view renderer only when enable is set and both exist; disabling does not unbind here.
     */
    override fun setDisplay(streamType: StreamType, enable: Boolean) {
        if (!streamType.isAudioType()) {
            val track = findTrackByType(streamType)
            val remoteViewSink = track?.viewRenderer
            val remoteTrackSink = track?.renderer
            remoteTrackSink?.attachStream(this)
            var sink: VideoSinkSwitch? = null
            if (enable) {
                sink = track?.sink
            }
            if (sink != null && remoteViewSink != null) {
                remoteViewSink.bindStream(this, sink)
            }
            LogUtil.d(
                TAG,
                "setDisplay --> isP2P:${peer.isP2P} " +
                        " streamType:${streamType} " +
                        " enable:${enable} " +
                        " remoteTrackSink:${sink} " +
                        " remoteViewSink:${remoteViewSink}",
            )
            if (enable) {
                // On enable, RendererChange is sent only when there is a current room, a member
                // whose id equals streamId, and a track renderer.
                val roomSession = RoomSession.instance
                val room = roomSession.currentRoom
                if (room != null) {
                    val member = room.getMember(streamId)
                    if (member != null && remoteTrackSink != null) {
                        roomSession.roomListener.onEvents(
                            notify = EventNotify.RendererChange(
                                room = room,
                                member = member,
                                renderer = remoteTrackSink,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * A live view of the map's keys, not a copy.
     */
    override val streamTypes: Set<StreamType>
        get() = tracks.keys

    override val activeStreamTypes: Set<StreamType>
        get() {
            // Builds a new set of the visible types, unlike streamTypes.
            return tracks.values.toList().filter { stream ->
                stream.isVisible
            }.map { stream -> stream.streamType }.toSet()
        }

    /**
     * Each audio-type track gets d on both its WebRTC AudioTrack and its stored volume, so
     * getAudioLevel then reports d.
     */
    override fun setAudioVolume(d: Double) {
        tracks.values.toList().forEach { stream ->
            val streamType = stream.streamType
            if (streamType.isAudioType()) {
                val track = findTrackByType(streamType)
                // Audio-type tracks must hold an AudioTrack; the nullable cast accepts null but
                // not another track class.
                val audioTrack: AudioTrack? = track?.track as AudioTrack?
                audioTrack?.setVolume(d)
                track?.volume = d
            }
        }
    }

    override fun getAudioTrack(): AudioTrack? {
        // Only the Microphone type is checked, never other audio types.
        return findTrackByType(StreamType.Microphone)?.track as AudioTrack?
    }

    override fun setViewRenderer(streamType: StreamType, render: RtcRenderer) {
        renderers[streamType] = render
    }

    override fun getViewRenderer(streamType: StreamType): RtcRenderer? {
        return renderers[streamType]
    }

    override fun getChannelHolder(): ChannelHolder {
        return channel
    }

    /**
     * Ready needs both a stored channel and the open flag, which registerDataChannel and
     * onChannelStateChange keep current.
     */
    override fun isChannelReady(): Boolean {
        return (channel.getChannel() != null && channel.isOpen())
    }

    override fun createDataChannel(
        channelId: Int,
        label: String,
        auto: Boolean,
        isLocal: Boolean,
    ): DataChannel? {

        LogUtil.d(
            TAG,
            "createDataChannel --> peerId:${peer.peerId} streamId:$streamId  channelId:${channelId} label:$label " +
                    " isLocal:$isLocal",
        )

        // 已经存在 channel
        val channel = channel.getChannel()
        // An existing channel is reused only if its id matches; otherwise a new one is made and
        // registerDataChannel replaces the holder's contents.
        if (channel != null && channel.id() == channelId) {
            LogUtil.i(TAG, "createDataChannel --> cannel is exist, channelId:${channelId}")
            return channel
        }

        // 创建 channel
        val conn = peer.peerConnection ?: return null

        val init = DataChannel.Init()
        init.id = channelId
        // With negotiated true, WebRTC skips in-band announcement, so both sides must create the
        // channel with the same id.
        init.negotiated = auto
        val dataChannel: DataChannel = conn.createDataChannel(label, init) ?: run {
            LogUtil.e(TAG, "createDataChannel --> create dataChannel is null")
            return null
        }
        registerDataChannel(dataChannel, isLocal)
        return dataChannel
    }

    /**
     * The whole update runs on the handler; with no handlerWrapper the state change is dropped,
     * open flag included. Order: holder flag, peer, global listener, then subject.
     */
    fun onChannelStateChange(label: String, isLocal: Boolean, dc: DataChannel) {
        val handlerWrapper = peer.handlerWrapper
        if (handlerWrapper != null) {
            handlerWrapper.post {
                val state = dc.state()
                LogUtil.i(
                    TAG,
                    "onStateChange --> isLocal:$isLocal  label:$label  state:${state}",
                )
                channel.setOpen(state == DataChannel.State.OPEN)
                peer.onDataChannelState(state, isLocal)
                // 全局状态监听
                streamContext.peerEventListener?.onDataChannelState(
                    state = state,
                    isLocal = isLocal,
                )
                // 组件消息监听
                streamContext.subject.notify(
                    PeerEvent.OnChannelChange(
                        peer,
                        isLocal,
                        state,
                    ),
                )
            }
        }
    }

    /**
     * The holder is filled from the channel's current state before the observer is added, so a
     * channel that is already open counts as ready.
     */
    override fun registerDataChannel(dc: DataChannel, isLocal: Boolean) {
        val channelId = dc.id()
        val label = dc.label()
        val state = dc.state()
        channel.setId(channelId)
        channel.setLabel(label)
        channel.setChannel(dc)
        channel.setLocal(isLocal)
        channel.setOpen(state == DataChannel.State.OPEN)
        LogUtil.d(
            TAG,
            "registerDataChannel --> streamId:$streamId  channelId:${channelId} label:$label  isLocal:$isLocal",
        )

        dc.registerObserver(object : DataChannel.Observer {
            override fun onBufferedAmountChange(previousAmount: Long) {
            }

            override fun onStateChange() {
                onChannelStateChange(label, isLocal, dc)
            }

            override fun onMessage(msg: DataChannel.Buffer) {
                val handlerWrapper = peer.handlerWrapper
                if (handlerWrapper != null) {
                    handlerWrapper.post {
                        val isBinary = msg.binary
                        val buffer = msg.data
                        if (isBinary) {
                            // The array is sized by capacity, so the get reads the whole payload
                            // only when the position is 0 and the limit equals the capacity.
                            val data = ByteArray(buffer.capacity())
                            buffer[data]
                            DataSink.instance.onBinaryMessage(peer, this@PeerMediaStream, label, data)
                        } else {
                            // 文本消息只解码，不分发
                            val data = ByteArray(buffer.capacity())
                            buffer[data]
                            val strData = String(data, Charset.forName("UTF-8"))
                        }
                        // Both kinds then reach the peer and the global listener as the raw
                        // buffer; if handlerWrapper is null, the message is dropped.
                        peer.onDataChannelMessage(channel, msg)
                        // 全局状态监听
                        streamContext.peerEventListener?.onDataChannelMessage(this@PeerMediaStream.channel, msg)
                    }
                }
            }
        })
    }

    /**
     * Does nothing when there is no channel or it is not open; the buffer is always flagged
     * binary.
     */
    override fun sendBinary(byteBuffer: ByteBuffer) {
        val channel = channel.getChannel() ?: return
        if (this.channel.isOpen()) {
            channel.send(DataChannel.Buffer(byteBuffer, true))
        }
    }

    fun stopRtpTransceiver(streamType: StreamType, transceiver: RtpTransceiver) {
        try {
            // The isStopped check avoids stopping twice; errors are logged instead of thrown,
            // since this often runs as a posted task.
            if (!transceiver.isStopped) {
                transceiver.stopStandard()
            }
            LogUtil.d(TAG, "closeStreamTrack --> success,  streamType:${streamType}  streamId:${streamId}")
        } catch (ex: Exception) {
            LogUtil.i(
                TAG,
                "closeStreamTrack --> error,  streamType:${streamType}  streamId:${streamId},  error:${ex.message}",
            )
        }
    }
}
