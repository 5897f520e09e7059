/*
 * Groups mutable settings: one camera VideoParameter, one ScreenParameter, one AudioParameter and
 * a list of ICE servers. The setters only store values. The cameraVideoParam and screenVideoParam
 * getters build a fresh VideoParam from the current values on every read, so a change appears in
 * the next read.
 */
package voice_param

import android.media.projection.MediaProjection
import com.quick.voice.api.RoomConfig
import com.quick.voice.api.VideoAspectRatio
import lordalio.VideoParam
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.RtpParameters

/**
 * The media settings the engine applies to its peers: camera and screen video, audio processing
 * and the ICE servers. RtcHelper.applyRoomConfig fills it from RoomConfig.
 */
class RtcParameter {

    /**
     * Defaults are H264, width, height and fps of 0, the Default aspect ratio and BALANCED
     * degradation. The class is open so that ScreenParameter can add screen settings.
     */
    open class VideoParameter {
        private var codecName = "H264"
        private var videoWidth = 0
        private var videoHeight = 0
        private var videoFps = 0
        private var ratio: VideoAspectRatio = VideoAspectRatio.Default
        private var preference = RtpParameters.DegradationPreference.BALANCED

        val codec: String get() = codecName

        fun setCodec(codec: String) { codecName = codec }
        fun setWidth(width: Int) { videoWidth = width }
        fun setHeight(height: Int) { videoHeight = height }
        fun setFps(fps: Int) { videoFps = fps }
        fun setAspectRatio(aspectRatio: VideoAspectRatio) { ratio = aspectRatio }
        fun setDegradationPreference(preference: RtpParameters.DegradationPreference) { this.preference = preference }

        /**
         * Only simulcast comes from outside: the camera passes RoomConfig.Video.useSimulcast and
         * the screen passes false.
         */
        fun toVideoParam(simulcast: Boolean) =
            VideoParam(videoWidth, videoHeight, videoFps, preference, simulcast, ratio)
    }

    /**
     * By default both video and system audio are captured, and no MediaProjection is set.
     */
    class ScreenParameter : VideoParameter() {
        private var captureVideo = true
        private var captureSystemAudio = true
        private var projection: MediaProjection? = null

        val isVideoCaptured: Boolean get() = captureVideo
        val isSystemAudioEnabled: Boolean get() = captureSystemAudio
        val mediaProjection: MediaProjection? get() = projection

        fun setCaptureVideo(capture: Boolean) { captureVideo = capture }
        fun setCaptureSystemAudio(capture: Boolean) { captureSystemAudio = capture }
        fun setMediaProjection(mediaProjection: MediaProjection?) { projection = mediaProjection }
    }

    /**
     * All four switches start on, and the detection interval starts at 1000 ms, the same value
     * PeerManager uses when no parameters are set.
     */
    class AudioParameter {
        private var aec = true
        private var agc = true
        private var ans = true
        private var detection = true
        private var detectionSpace = 1000

        val isAecEnabled: Boolean get() = aec
        val isAgcEnabled: Boolean get() = agc
        val isAnsEnabled: Boolean get() = ans
        val isVolumeDetection: Boolean get() = detection
        /** milliseconds between volume readings */
        val volumeDetectionInterval: Int get() = detectionSpace

        fun setAecEnable(enable: Boolean) { aec = enable }
        fun setAgcEnable(enable: Boolean) { agc = enable }
        fun setAnsEnable(enable: Boolean) { ans = enable }
        fun setVolumeDetection(enable: Boolean) { detection = enable }
        fun setVolumeDetectionSpace(space: Int) { detectionSpace = space }
    }

    val cameraParameter = VideoParameter()
    val screenParameter = ScreenParameter()
    val audioParameter = AudioParameter()
    /**
     * Mutable and shared, so callers add servers to this same list.
     */
    val iceServers: MutableList<PeerConnection.IceServer> = mutableListOf()

    /** The camera's settings, whose codec all video uses. */
    val videoSettings: VideoParameter get() = cameraParameter

    /**
     * RoomConfig.Video.useSimulcast is read on every access, so a later change to it affects the
     * next VideoParam.
     */
    val cameraVideoParam: VideoParam get() = cameraParameter.toVideoParam(RoomConfig.Video.useSimulcast)
    val screenVideoParam: VideoParam get() = screenParameter.toVideoParam(false)

    /** Offers and answers receive both audio and video. */
    fun getDefaultConstraints(): MediaConstraints = MediaConstraints().apply {
        // Both entries are added as mandatory constraints; a new object is built on every call, so
        // callers may change it freely.
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
    }
}
