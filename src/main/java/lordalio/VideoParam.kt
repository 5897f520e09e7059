package lordalio

import com.quick.voice.api.VideoAspectRatio
import org.webrtc.RtpParameters

/** How one video stream (camera or screen) is captured and sent. */
class VideoParam(
    var width: Int,
    var height: Int,
    var fps: Int,
    var degradationPreference: RtpParameters.DegradationPreference,
    /** sent in several layers (see RoomConfig.Video.useSimulcast) */
    var simulcast: Boolean,
    var aspectRatio: VideoAspectRatio,
)
