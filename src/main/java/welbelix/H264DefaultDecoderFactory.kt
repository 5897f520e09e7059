/*
 * Extends WebRTC's default decoder factory so the codec list comes back ordered with videoCodec
 * first and every H264 entry carrying H264_PROFILE_LEVEL_ID.
 */
package welbelix

import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.VideoCodecInfo

class H264DefaultDecoderFactory(
    _sharedContext: EglBase.Context,
    videoCodec: String
) : DefaultVideoDecoderFactory(_sharedContext) {

    /**
     * Lower numbers sort first; videoCodec is set to 0 after the defaults, so naming a listed
     * codec overrides its entry, e.g. "VP9" yields VP9 0, VP8 1, H264 3.
     */
    private val codecPriorities = mutableMapOf(
        "VP8" to 1,
        "VP9" to 2,
        "H264" to 3,
        "H265" to 4,
        "AV1" to 5
    ).apply { this[videoCodec] = 0 }

    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        val codecList = super.getSupportedCodecs()
        if (codecList.size > 1) {
            codecList.sortWith { info1, info2 ->
                (codecPriorities[info1.name] ?: 6).compareTo(codecPriorities[info2.name] ?: 6)
            }
        }

        val h264Codecs = codecList.filter { it.name.contains("H264") }

        h264Codecs.forEach { codec ->
            codec.params[VideoCodecInfo.H264_FMTP_PROFILE_LEVEL_ID] = H264_PROFILE_LEVEL_ID
        }

        return codecList
    }

    companion object {
        const val H264_PROFILE_LEVEL_ID = "42e034"
    }
}
