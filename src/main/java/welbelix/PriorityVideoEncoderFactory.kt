package welbelix

import kotlin.comparisons.compareValues
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.VideoCodecInfo

/**
 * [PriorityVideoEncoderFactory] 一个自定义的 [DefaultVideoEncoderFactory] 扩展，
 * 根据编解码器名称为编码器设置优先级。
 *
 * @param eglContext          EGL 上下文。
 * @param videoCodec          首选的视频编解码器名称。
 * @param enableIntelVp8Encoder 是否启用 Intel VP8 编码器。
 * @param enableH264HighProfile 是否启用 H.264 高规格编码。
 */
class PriorityVideoEncoderFactory(
    eglContext: EglBase.Context,
    videoCodec: String,
    enableIntelVp8Encoder: Boolean,
    enableH264HighProfile: Boolean,
) : DefaultVideoEncoderFactory(eglContext, enableIntelVp8Encoder, enableH264HighProfile) {

    /**
     * 为不同编解码器名称设置优先级。
     * <p>
     * 用户选择的视频编解码器被赋予最高优先级。
     */
    private val codecPriorities: MutableMap<String, Int> = mutableMapOf(
        "VP8" to 1, "VP9" to 2, "H264" to 3, "H265" to 4, "AV1" to 5
    ).apply {
        // 最高优先级
        this[videoCodec] = 0
    }

    /**
     * 重写父类的 [getSupportedCodecs] 方法，以自定义编解码器的顺序。
     * <p>
     * 编解码器将基于优先级进行排序。
     *
     * @return 支持的视频编解码器信息数组。
     */
    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        // The parent's array is sorted and modified in place and then returned.
        return super.getSupportedCodecs().apply {
            if (size > 1) {
                // Codecs missing from codecPriorities rank 6, after every listed one. The chosen
                // codec ranks 0 even when it is not listed. Array.sortWith is stable, so entries
                // with equal rank, such as several H264 profiles, keep the parent's order.
                sortWith { o1, o2 ->
                    compareValues(
                        codecPriorities[o1.name] ?: 6,
                        codecPriorities[o2.name] ?: 6
                    )
                }
            }
            // 获取所有的H264编码器
            val h264Codecs = filter { it.name.contains("H264") }

            // 为所有的H264编码器都添加该配置
            h264Codecs.forEach {
                // This overwrites the value the parent factory reported for every H264 entry,
                // including entries added by enableH264HighProfile.
                it.params["profile-level-id"] = PROFILE_LEVEL_ID // Constrained Baseline Profile Level 5.2
            }
        }
    }

    companion object {
        /**
         * 使用Constrained Baseline Profile Level 5.2的值
         */
        private const val PROFILE_LEVEL_ID = "42e034"
    }
}
