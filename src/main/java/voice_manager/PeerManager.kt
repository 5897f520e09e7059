/*
 * Keeps this device's peers in two places: SFU peers in its own map and peer-to-peer peers in
 * PeerRegistry. It merges the two for lookup and for switching local tracks on every peer. All
 * peers share local capture: audio goes through RtcAudioManager sources and video through
 * VideoStreamManager streams. Only the first SFU peer's local stream supplies the video renderer
 * and track. Resolution and aspect ratio changes do nothing until setRtcParameter has been called.
 */
package voice_manager

import android.content.Context
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoAspectRatio
import com.quick.voice.model.isAudioType
import com.quick.voice.webrtc.common.ViewRenderer
import ixlalin.PeerRegistry
import ixnorel.AudioSourceType
import ixnorel.RtcAudioManager
import lordalio.P2PStream
import lordalio.PeerStream
import org.webrtc.VideoTrack
import voice_engine.RtcEngine
import voice_param.RtcParameter
import voice_peer.SfuPeer
import voice_video.VideoStreamManager
import welbelix.AudioLevelMeter
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理本机的全部 peer（到 SFU 的一个，到其他成员的 P2P 若干），以及它们共享的本地采集：
 * 流的开关、摄像头、分辨率和本地音量检测。
 */
class PeerManager private constructor() {

    companion object {
        private const val TAG = "PeerManager"
        private val instance = PeerManager()

        @JvmStatic
        fun getInstance(): PeerManager = instance
    }

    /** 连接 SFU 的 peer；P2P peer 登记在 PeerRegistry */
    private val peerMap = ConcurrentHashMap<String, PeerStream>()

    private var peerListener: PeerListener? = null
    private var context: Context? = null
    private var engine: RtcEngine? = null
    private var rtcParameter: RtcParameter? = null

    /**
     * Builds a new collection on every read, with the SFU peers first and then the registry's
     * peers.
     */
    val peers: Collection<PeerStream>
        get() = peerMap.values + PeerRegistry.instance.allPeers()

    val cameraIds: List<String>
        get() = VideoStreamManager.getStream(StreamType.Camera).cameraIds

    fun setPeerListener(listener: PeerListener?) {
        peerListener = listener
    }

    fun initialize(context: Context, engine: RtcEngine) {
        this.context = context
        this.engine = engine
    }

    fun setRtcParameter(parameter: RtcParameter) {
        rtcParameter = parameter
    }

    /** 本地采集音频的音量，按音频参数中的检测间隔回调 */
    fun setLocalVolumeListener(listener: (Double) -> Unit) {
        // Falls back to 1000 ms when setRtcParameter was never called. Each call makes a new meter
        // and sets a new frame callback, and the meter reads only non-silent buffers.
        val interval = rtcParameter?.audioParameter?.volumeDetectionInterval ?: 1000
        val meter = AudioLevelMeter(interval, listener)
        RtcAudioManager.setFrameCallback { _, _, _, _, buffer, isSilence ->
            if (!isSilence) {
                meter.reportVolumeFromBuffer(buffer)
            }
        }
    }

    fun hasPeer(peerId: String): Boolean = getPeer(peerId) != null

    fun getPeer(peerId: String): PeerStream? = peerMap[peerId] ?: PeerRegistry.instance.getPeer(peerId)

    /** 远端（P2P）peer 登记到 PeerRegistry；本机 id 的 peer 连接 SFU */
    fun createPeer(peerId: String, userId: String, isRemote: Boolean): PeerStream {
        // For a remote peer, a new P2PStream is made and registered on every call. For a local
        // peer, getOrPut returns the existing SfuPeer for a known peerId, so repeated calls share
        // one connection.
        val peer = if (isRemote) {
            P2PStream(peerId, userId, true).also { PeerRegistry.instance.addPeer(it) }
        } else {
            peerMap.getOrPut(peerId) { SfuPeer(peerId, userId, false) }
        }
        LogUtil.d(TAG, "createPeer --> peerId:$peerId  userId:$userId  isRemote:$isRemote")
        return peer
    }

    /**
     * 开关本地流：音频走音频源，视频走捕获；各 peer 的本地轨道随之启用或停用。
     */
    fun setStreamEnable(streamType: StreamType, enable: Boolean, callback: (() -> Unit)? = null) {
        LogUtil.d(TAG, "setStreamEnable --> streamType:$streamType  enable:$enable")
        // Microphone and SystemVoice switch audio sources, and every other type goes to video
        // capture. After that, each peer's local track of the type follows, and the callback runs
        // synchronously.
        when (streamType) {
            StreamType.Microphone -> RtcAudioManager.setAudioTypeEnable(AudioSourceType.Mic, enable)
            StreamType.SystemVoice -> RtcAudioManager.setAudioTypeEnable(AudioSourceType.System, enable)
            else -> setVideoEnable(streamType, enable)
        }
        for (peer in peers) {
            peer.localStream.setTrackEnabled(streamType, enable)
        }
        callback?.invoke()
    }

    private fun setVideoEnable(streamType: StreamType, enable: Boolean) {
        val stream = VideoStreamManager.getStream(streamType)
        // The pause flag is set first in both directions. Enabling needs the first SFU peer's
        // local stream and its renderer for the type; if either is missing, the method returns
        // without starting capture. The track passed on is null when none matches or when it is
        // not a VideoTrack.
        stream.setPaused(!enable)
        if (!enable) {
            stream.stopCapture()
            return
        }
        val local = peerMap.values.firstOrNull()?.localStream ?: return
        val renderer = local.getViewRenderer(streamType) ?: return
        stream.startCapture(local.findTrackByType(streamType)?.track as? VideoTrack, renderer)
    }

    fun switchCamera(cameraId: String = "", callback: (ViewRenderer, Boolean) -> Unit) {
        val camera = VideoStreamManager.getStream(StreamType.Camera)
        camera.switchCamera(cameraId)
        val renderer = peerMap.values.firstOrNull()?.localStream?.getViewRenderer(StreamType.Camera)
        if (renderer != null) {
            callback(renderer, camera.isFrontCamera())
        }
    }

    fun setResolution(streamType: StreamType, width: Int, height: Int, fps: Int) {
        // Audio types are ignored. The values are only stored, and they are read when a VideoParam
        // is built from them.
        if (streamType.isAudioType()) return
        videoParameter(streamType)?.run {
            setWidth(width)
            setHeight(height)
            setFps(fps)
        }
    }

    fun setAspectRatio(streamType: StreamType, aspectRatio: VideoAspectRatio) {
        if (streamType.isAudioType()) return
        videoParameter(streamType)?.setAspectRatio(aspectRatio)
    }

    private fun videoParameter(streamType: StreamType): RtcParameter.VideoParameter? {
        val parameter = rtcParameter ?: return null
        // Screen picks screenParameter, and every other video type, for example Camera, picks
        // cameraParameter; the result is null before setRtcParameter.
        return if (streamType == StreamType.Screen) parameter.screenParameter else parameter.cameraParameter
    }

    /** 停止本地采集，释放全部 peer，完成后回调 */
    fun release(function: () -> Unit) {
        VideoStreamManager.getStream(StreamType.Camera).stopCapture()
        VideoStreamManager.getStream(StreamType.Screen).stopCapture()
        RtcAudioManager.setFrameCallback(null)
        // The map is copied and cleared, and the registry emptied, before any peer is released, so
        // lookups made during release find no peer. The callback runs after every release() call
        // has returned.
        val list = peerMap.values.toList()
        peerMap.clear()
        PeerRegistry.instance.clearPeers()
        list.forEach { it.release() }
        function.invoke()
    }
}
