/*
 * Wraps WebRTC's SoftwareVideoEncoderFactory: encoders come straight from it, while the advertised
 * codec list is copied, ordered with videoCodec first, and given H264_PROFILE_LEVEL_ID on every
 * H264 entry.
 */
package welbelix

import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.VideoCodecInfo
import org.webrtc.VideoEncoder
import org.webrtc.VideoEncoderFactory

class H264SoftwareEncoderFactory(videoCodec: String) : VideoEncoderFactory {
    private val softwareFactory = SoftwareVideoEncoderFactory()

    private val codecPriorities = mutableMapOf(
        "VP8" to 1,
        "VP9" to 2,
        "H264" to 3,
        "H265" to 4,
        "AV1" to 5
    ).apply { this[videoCodec] = 0 }

    override fun createEncoder(info: VideoCodecInfo): VideoEncoder? {
        return softwareFactory.createEncoder(info)
    }

    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        // Copying to a mutable list lets it be sorted before it is turned back into an array.
        val codecList = softwareFactory.supportedCodecs.toMutableList()
        if (codecList.size > 1) {
            codecList.sortWith { info1, info2 ->
                (codecPriorities[info1.name] ?: 6).compareTo(codecPriorities[info2.name] ?: 6)
            }
        }

        // contains catches any name with H264 in it, while the priority lookup above needs an
        // exact name.
        val h264Codecs = codecList.filter { it.name.contains("H264") }

        h264Codecs.forEach { codec ->
            codec.params[VideoCodecInfo.H264_FMTP_PROFILE_LEVEL_ID] = H264_PROFILE_LEVEL_ID
        }

        return codecList.toTypedArray()
    }

    companion object {
        const val H264_PROFILE_LEVEL_ID = "42e034"
    }
}
