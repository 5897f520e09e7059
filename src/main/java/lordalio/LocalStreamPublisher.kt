/*
 * Publishes local media tracks on a WebRTC peer connection and keeps each sender's bitrate in line
 * with the stream's resolution and frame rate. In P2P mode bindTrack adds tracks with addTrack;
 * otherwise it adds send-only transceivers whose encodings, with up to three simulcast layers "f",
 * "h" and "q", come from createTransceiverInit. setDegradationPreference writes the preference to
 * the sender and then queues postBitrateUpdate. That update recomputes ranges through
 * computeBitrate, stores them in cameraBitrate or microphoneBitrate, sets a connection-wide total
 * in P2P mode and rewrites each encoding's limits. A sender must be recorded by bindTrack before
 * these updates can reach it.
 */
package lordalio

import com.quick.base.helper.EngineHelper
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.RoomConfig
import com.quick.voice.api.StreamType
import com.quick.voice.api.VideoCodec
import com.quick.voice.model.isAudioType
import com.quick.voice.model.isSupportSimulcast
import com.quick.voice.model.toVideoParam
import voice_d.RtcHelper
import voice_util.StringResources
import voice_callback.RtcCallback
import java.util.ArrayList
import org.webrtc.RtpParameters
import org.webrtc.RtpTransceiver
import org.webrtc.RtpTransceiver.RtpTransceiverInit

class LocalStreamPublisher(
    override val peer: PeerStream,
    val id: String
) : PeerMediaStream(peer, id), RtcCallback {

    /**
     * Evaluated once on first use, so the P2P or SFU tag chosen then is kept even if isP2P changes
     * later.
     */
    val logTag: String by lazy {
        if (peer.isP2P) {
            StringResources.p2pTag("LocalStream")
        } else {
            StringResources.sfuTag("LocalStream")
        }
    }

    /**
     * Fixed at true and returned by isLocal, so isLocal always reports true.
     */
    @JvmField
    val enabled: Boolean = true

    /**
     * Holds one stream's min, max and current bps; the fields are mutable because
     * postBitrateUpdate overwrites them in place, and applyBitrate sums them.
     */
    data class VideoBitrate(var minBitrateBps: Int, var maxBitrateBps: Int, var curBitrateBps: Int)

    @JvmField
    val cameraBitrate = VideoBitrate(0, 0, 0)

    @JvmField
    val microphoneBitrate = VideoBitrate(0, 0, 0)

    /**
     * 绑定流
     * @param streamType 媒体流类型
     */
    override fun bindStream(streamType: StreamType) {
        /**
         * Binding and rebinding share bindTrack; nothing already added to the connection is
         * removed first.
         */
        bindTrack(streamType)
    }

    /**
     * 重新绑定流
     * @param streamType 媒体流类型
     */
    override fun rebindStream(streamType: StreamType) {
        bindTrack(streamType)
    }

    /**
     * 绑定占位符轨道
     * @param trackId 占位符轨道的 ID。
     */
    override fun bindPlaceholderTrack(trackId: String) {
        // Without a connection the placeholder is silently skipped.
        val connection = getConnection() ?: return
        val streamIds = listOf("ARDAMS")
        // No encodings are passed to the transceiver below, and the transceiver is not stored on
        // any stream track.
        val videoTrack = streamContext.createVideoTrack(trackId, false)
        LogUtil.d(logTag, "bindPlaceholderTrack --> id: ${videoTrack.id()}")
        // 视频的初始化参数
        connection.addTransceiver(
            videoTrack,
            RtpTransceiver.RtpTransceiverInit(
                RtpTransceiver.RtpTransceiverDirection.SEND_ONLY,
                streamIds
            )
        )
    }

    /**
     * 绑定轨道
     * @param type 流类型
     */
    fun bindTrack(type: StreamType) {
        LogUtil.i(logTag, "bindTrack --> type:${peer.peerType}  streamType:${type}")
        // Nothing happens when there is no connection or no local track for this type.
        getConnection()?.let { pc ->
            getTrack(type)?.let { track ->
                val streamIds = listOf("ARDAMS")
                if (peer.isP2P) {
                    // If no stream track matches the type, the media is still added but no sender
                    // is recorded, so later bitrate and degradation updates for this type return
                    // early.
                    val streamTrack = findTrackByType(type)
                    val sender = pc.addTrack(track, streamIds)
                    streamTrack?.apply {
                        this.sender = sender
                    }
                } else {
                    // The SFU path uses a transceiver so that the per-layer encodings from
                    // createTransceiverInit travel with the track.
                    val transceiverInit = createTransceiverInit(type, streamIds, RtpTransceiver.RtpTransceiverDirection.SEND_ONLY)
                    val streamTrack = findTrackByType(type)
                    val transceiver = pc.addTransceiver(track, transceiverInit)
                    streamTrack?.apply {
                        this.transceiver = transceiver
                        // A null transceiver leaves sender and receiver null as well.
                        this.sender = transceiver?.sender
                        this.receiver = transceiver?.receiver
                    }
                }
                LogUtil.d(logTag, "bindTrack --> id: ${track.id()}")
            }
        }
    }

    /**
     * 创建数据通道
     */
    override fun publish() {
        // The channel label combines the mode and the engine's user id, for example "Android_SFU_"
        // followed by the id.
        createDataChannel(
            -1,
            "Android_" + (if (peer.isP2P) "P2P" else "SFU") + "_" + EngineHelper.getInstance().userId,
            false,
            true
        )
    }

    /**
     * 按流配置的降级策略应用到发送器
     * @param streamType 流类型
     */
    override fun publishStream(streamType: StreamType) {
        // Re-applies the stream's configured preference, which also queues a bitrate update.
        setDegradationPreference(streamType, streamType.toVideoParam().degradationPreference)
    }

    /**
     * 设置流在网络拥塞下的降低策略
     * @param streamType 流类型
     * @param preference 降低策略
     */
    override fun setDegradationPreference(streamType: StreamType, preference: RtpParameters.DegradationPreference) {
        val videoParam = streamType.toVideoParam()
        videoParam.degradationPreference = preference

        // 获取流的 RtpSender
        val sender = findTrackByType(streamType)?.sender ?: return
        val parameters = sender.parameters

        parameters?.degradationPreference = preference

        // A failed setParameters is only logged; the bitrate update below runs either way.
        if (sender.setParameters(parameters)) {
            LogUtil.d(logTag, "setDegradationPreference --> streamType:${streamType}  preference:${preference}")
        } else {
            LogUtil.e(logTag, "RtpSender.setParameters failed.")
        }

        // 更新视频/麦克风码率
        postBitrateUpdate(streamType)
    }

    /**
     * 根据编码设置缩放模式
     * @param codec
     * @return 缩放模式
     */
    fun getScalabilityMode(codec: VideoCodec): String? {
        // Returns null exactly when simulcast is off or the codec lacks simulcast support, the
        // same condition createTransceiverInit uses for useSimulcast.
        if (!RoomConfig.Video.useSimulcast || !codec.isSupportSimulcast) {
            return null
        }
        // VP9 gets L3T2_KEY (three spatial, two temporal layers); every other codec, including the
        // else branch, gets L1T2 (one spatial, two temporal layers).
        return when (codec) {
            VideoCodec.VP9 -> "L3T2_KEY"
            VideoCodec.VP8, VideoCodec.H264 -> "L1T2"
            else -> {
                "L1T2"
            }
        }
    }

    /**
     * 编码系数
     * 按当前使用的编码器对计算出的码率进行缩放
     * @return 系数
     */
    fun getCodecScale(): Double {
        // H264 为 1.0，VP8 为 1.2，H265 和 VP9 为 0.6，AV1 为 0.45，其余为 1.0
        return when (RtcHelper.getRtcParameter().videoSettings.codec) {
            "H264" -> 1.0
            "VP8" -> 1.2
            "H265", "VP9" -> 0.6
            "AV1" -> 0.45
            else -> 1.0
        }
    }

    /**
     * 根据像素宽高与帧率计算视频码率/麦克风码率
     * @param width 宽
     * @param height 高
     * @param fps 帧率
     * @param maximum 是否计算最大码率
     * @return 码率
     */
    fun computeBitrate(width: Int, height: Int, fps: Int, maximum: Boolean): Int {
        // Zero or negative sizes give pixels ≤ 32400, so they still get the first tier's fixed
        // floor rather than zero.
        val pixels = width * height
        // Tiers are picked by pixel count; the first uses a fixed 32400, while later ones scale
        // with the actual count. Example: 1280×720 = 921600 falls in the ≤921600 tier, giving min
        // 1.2×921600 = 1,105,920 and max 1.85×921600 = 1,704,960.
        val calculateParams = when {
            pixels <= 32400 -> Pair(1.6 * 32400, 4 * 32400) // 240×135
            pixels <= 76800 -> Pair(1.4 * pixels, 3.4 * pixels) // 320×240
            pixels <= 129600 -> Pair(1.6 * pixels, 3.1 * pixels) // 480×270
            pixels <= 172800 -> Pair(1.5 * pixels, 2.84 * pixels) // 480×360
            pixels <= 230400 -> Pair(1.4 * pixels, 2.6 * pixels) // 640×360
            pixels <= 307200 -> Pair(1.35 * pixels, 2.45 * pixels) // 640×480
            pixels <= 691200 -> Pair(1.1 * pixels, 2 * pixels) // 960×720
            pixels <= 921600 -> Pair(1.2 * pixels, 1.85 * pixels) // 1280×720
            pixels <= 2073600 -> Pair(pixels, 1.5 * pixels) // 1920×1080
            pixels <= 3686400 -> Pair(pixels * 1.0, pixels * 1.24) // 2560×1440
            pixels <= 8847360 -> Pair(pixels * 0.8, pixels) // 4096×2160
            else -> Pair(pixels * 0.8, pixels)
        }
        // 根据帧率微调参数
        val fpsScale = (fps / 30.0).coerceIn(0.7, 1.5)
        // The tier value is truncated to Int before scaling. fpsScale is fps/30 clamped to
        // 0.7–1.5, so 15 fps uses 0.7 and turns a 1,704,960 max into 1,193,472.
        val bitrate = if (maximum) calculateParams.second.toInt() else calculateParams.first.toInt()
        // Multiplied by the codec factor from the RTC settings (VP8 ×1.2, AV1 ×0.45) and truncated
        // again.
        return (bitrate * fpsScale * getCodecScale()).toInt()
    }

    /**
     * 计算最小码率
     * @param width 视频帧宽度
     * @param height 视频帧高度
     * @param fps 帧率
     * @return 最小码率（bps）
     */
    fun computeMinBitrate(width: Int, height: Int, fps: Int): Int = computeBitrate(width, height, fps, false)

    /**
     * 计算最大码率
     * @param width 视频帧宽度
     * @param height 视频帧高度
     * @param fps 帧率
     * @return 最大码率（bps）
     */
    fun computeMaxBitrate(width: Int, height: Int, fps: Int): Int = computeBitrate(width, height, fps, true)

    /**
     * 创建 RtpTransceiverInit
     * @param streamType 流类型
     * @param streamIds
     * @param direction
     */
    fun createTransceiverInit(streamType: StreamType, streamIds: List<String>, direction: RtpTransceiver.RtpTransceiverDirection): RtpTransceiverInit {
        // Audio transceivers get no encodings, so no bitrate limits are set here.
        if (streamType.isAudioType()) {
            // 不要在音频编码参数内使用码率
            return RtpTransceiverInit(direction, streamIds)
        } else {
            val videoParam = streamType.toVideoParam()
            val width = videoParam.width
            val height = videoParam.height
            val fps = videoParam.fps
            // 开启联播时额外添加 1/2 与 1/4 分辨率的低流编码
            val videoCodec = RoomConfig.Video.videoCodec
            // Both RoomConfig flags are needed; this matches the condition under which
            // getScalabilityMode returns non-null.
            val useSimulcast = RoomConfig.Video.useSimulcast && videoCodec.isSupportSimulcast
            val encodings: MutableList<RtpParameters.Encoding> = ArrayList()
            val scalabilityMode = getScalabilityMode(videoCodec)

            // Full-resolution layer (rid "f", active, scale 1.0) that is always present, with
            // bitrates from the full width, height and fps.
            val encoding0 = RtpParameters.Encoding("f", true, 1.0)
            encoding0.maxBitrateBps = computeMaxBitrate(width, height, fps)
            encoding0.minBitrateBps = computeMinBitrate(width, height, fps)
            encoding0.maxFramerate = fps

            // The scalability mode is only set under simulcast, because getScalabilityMode returns
            // null otherwise.
            if (!scalabilityMode.isNullOrEmpty()) {
                encoding0.scalabilityMode = scalabilityMode
            }

            encodings.add(encoding0)

            if (useSimulcast) {
                // Half-size layer; its bitrates use width/2 and height/2 (integer division).
                // Example: 1280×720 becomes 640×360 = 230400 pixels, so max 2.6×230400 = 599,040
                // at 30 fps with H264.
                val encoding1 = RtpParameters.Encoding("h", true, 2.0)
                if (scalabilityMode.isNullOrEmpty()) {
                    encoding1.maxBitrateBps = computeMaxBitrate(width / 2, height / 2, fps)
                    encoding1.minBitrateBps = computeMinBitrate(width / 2, height / 2, fps)
                } else {
                    encoding1.scalabilityMode = scalabilityMode
                    encoding1.maxBitrateBps = computeMaxBitrate(width / 2, height / 2, fps)
                    encoding1.minBitrateBps = computeMinBitrate(width / 2, height / 2, fps)
                }

                // Quarter-size layer. For 1280×720 it becomes 320×180 = 57600 pixels, in the
                // ≤76800 tier, so max 3.4×57600 = 195,840 at 30 fps with H264.
                val encoding2 = RtpParameters.Encoding("q", true, 4.0)
                if (scalabilityMode.isNullOrEmpty()) {
                    encoding2.maxBitrateBps = computeMaxBitrate(width / 4, height / 4, fps)
                    encoding2.minBitrateBps = computeMinBitrate(width / 4, height / 4, fps)
                } else {
                    encoding2.scalabilityMode = scalabilityMode
                    encoding2.maxBitrateBps = computeMaxBitrate(width / 4, height / 4, fps)
                    encoding2.minBitrateBps = computeMinBitrate(width / 4, height / 4, fps)
                }

                // Layers are listed f, h, q; postBitrateUpdate maps rids back to the same
                // dividers.
                encodings.add(encoding1)
                encodings.add(encoding2)
            }

            return RtpTransceiverInit(direction, streamIds, encodings)
        }
    }

    /**
     * 配置码率
     * 仅在 P2P 模式下通过 PeerConnection 设置整体码率
     */
    fun applyBitrate() {
        // Only P2P sets a connection-wide total; in SFU mode this does nothing and only
        // per-encoding limits apply.
        if (peer.isP2P) {
            var minBitrateBps = 0

            // 为音频额外预留的码率
            val audioFrameBps = 0x14000

            // Each total is camera plus microphone plus the audio reserve. With the camera at min
            // 1,105,920 and the microphone still zero, the minimum is 1,105,920 plus the reserve.
            minBitrateBps += cameraBitrate.minBitrateBps
            minBitrateBps += microphoneBitrate.minBitrateBps
            minBitrateBps += audioFrameBps

            var maxBitrateBps = 0
            maxBitrateBps += cameraBitrate.maxBitrateBps
            maxBitrateBps += microphoneBitrate.maxBitrateBps
            maxBitrateBps += audioFrameBps

            var curBitrateBps = 0
            curBitrateBps += cameraBitrate.curBitrateBps
            curBitrateBps += microphoneBitrate.curBitrateBps
            curBitrateBps += audioFrameBps

            // The argument order is min, current, max; nothing is set if there is no connection.
            getConnection()?.setBitrate(
                minBitrateBps,                      // min
                curBitrateBps,                      // current
                maxBitrateBps                       // max
            )
        }
    }

    /**
     * 在 peer 的线程中更新码率
     *
     * @param streamType 流类型
     * 功能：1.计算码率范围 2.更新相关码率 3.调整webrtc内部参数
     */
    override fun postBitrateUpdate(streamType: StreamType) {
        // Runs later on the peer's handler, and not at all if handlerWrapper is null, so callers
        // never see the result.
        peer.handlerWrapper?.post {
            // Any Throwable inside the update is caught and dropped, so a failure stops the update
            // without a log.
            try {
                val videoParam = streamType.toVideoParam()
                // 获取设置的分辨率
                val width = videoParam.width
                val height = videoParam.height
                val fps = videoParam.fps
                // 根据分辨率计算码率范围
                val maxBitrateBps = computeMaxBitrate(width, height, fps)
                var minBitrateBps = computeMinBitrate(width, height, fps)
                LogUtil.d(logTag, "setVideoBitrateRange --> streamType:$streamType  pixel:$width*$height  fps:$fps  bandwidth:${minBitrateBps / 8 / 1024}-${maxBitrateBps / 8 / 1024} KB/s")
                // The midpoint is taken before min may be zeroed. For 1,105,920 and 1,704,960 it
                // is 1,405,440.
                val curBitrateBps = minBitrateBps + (maxBitrateBps - minBitrateBps) / 2
                // Any preference other than DISABLED stores a minimum of zero, which lowers the
                // P2P total; the per-encoding minimums below are recomputed and stay unzeroed.
                if (videoParam.degradationPreference != RtpParameters.DegradationPreference.DISABLED) {
                    minBitrateBps = 0
                }

                // Every type other than Camera writes into microphoneBitrate.
                val videoBitrate = if (streamType == StreamType.Camera) cameraBitrate else microphoneBitrate
                videoBitrate.minBitrateBps = minBitrateBps
                videoBitrate.maxBitrateBps = maxBitrateBps
                videoBitrate.curBitrateBps = curBitrateBps
                // Applied before the sender check, so the P2P total is updated even when no sender
                // is recorded yet.
                applyBitrate()

                // 查找推流状态中的发送器
                val sender = findTrackByType(streamType)?.sender
                if (sender == null) {
                    LogUtil.d(logTag, "Sender is not ready.")
                    return@post
                }

                // 获取推流的参数
                val parameters = sender.parameters
                // Encodings can be empty before negotiation finishes; the stored ranges above are
                // kept anyway.
                if (parameters.encodings.isEmpty()) {
                    LogUtil.d(logTag, "RtpParameters are not ready.")
                    return@post
                }

                // 多码流更新码率
                LogUtil.d(logTag, "Requested  video bitrate range: parameters.encodings.size():${parameters.encodings.size}")
                for (encoding in parameters.encodings) {
                    val rid = encoding.rid
                    // A missing or blank rid, or "f", is full size, "h" is half, and any other rid
                    // is quarter. A single addTrack sender usually has no rid and gets divider 1.
                    val divider = when {
                        rid.isNullOrBlank() || rid == "f" -> 1
                        rid == "h" -> 2
                        else -> 4
                    }
                    encoding.maxBitrateBps = computeMaxBitrate(width / divider, height / divider, fps)
                    encoding.minBitrateBps = computeMinBitrate(width / divider, height / divider, fps)
                }

                // A failed call is only logged; the audio priority step still runs.
                val canSet = sender.setParameters(parameters)
                if (!canSet) {
                    LogUtil.e(logTag, "setVideoParameters failed.")
                }
                LogUtil.d(logTag, "Configured video bitrate")

                // 提高音频发送的优先级
                findTrackByType(StreamType.Microphone)?.sender?.let { audioSender ->
                    val audioParams = audioSender.parameters
                    // On every update, for any stream type, each microphone encoding gets network
                    // priority 3 and bitrate priority 4.0.
                    audioParams?.encodings?.forEach { encoding ->
                        encoding.networkPriority = 3
                        encoding.bitratePriority = 4.0
                    }
                    if (!audioSender.setParameters(audioParams)) {
                        LogUtil.e(logTag, "setAudioParameters failed.")
                    }
                }
            } catch (e: Throwable) {
                // 忽略更新码率过程中的异常
            }
        }
    }

    /**
     * 检查流是否启用
     *
     * @return 是否启用流
     */
    override val isLocal: Boolean
        get() = enabled
}
