/*
 * Holds process-wide room settings in singleton objects grouped into common, camera video, screen
 * sharing and audio. Plain var fields are read whenever they are used. The MutableStateFlow fields
 * keep a current value, and code collecting them is notified of each new value.
 */
package com.quick.voice.api

import kotlinx.coroutines.flow.MutableStateFlow

object RoomConfig {

    /**
     * 通用配置
     */
    object Common {
        /**
         * 是否自动发布
         */
        var autoPublish: Boolean = true

        /**
         * 是否自动订阅
         */
        var autoSubscribe: Boolean = true

        /**
         * 是否对本地画面美颜
         */
        var toBeautifyMyself: Boolean = true
    }

    /**
     * In camera video settings, aspect ratio, resolution, frame rate and degradation policy are
     * flows, while the mirroring, simulcast and codec settings are plain fields.
     */
    object Video {
        /**
         * 是否开启大小流
         */
        var useSimulcast: Boolean = false

        /**
         * 开启大小流时使用的流层级
         */
        var simulcastLayer: SimulcastLayer = SimulcastLayer.HIGH

        /**
         * 镜像翻转设置
         */
        var useSourceMirror: Boolean = false

        /**
         * 前置摄像头自动镜像
         */
        var autoFrontCameraMirror: Boolean = true

        /**
         * This defaults to true, while useSourceMirror above defaults to false.
         */
        var useViewMirror: Boolean = true

        /**
         * 期望的视频宽高比
         */
        val aspectRatio: MutableStateFlow<VideoAspectRatio> = MutableStateFlow(VideoAspectRatio.Default)

        /**
         * 期望的视频分辨率
         */
        val resolution: MutableStateFlow<VideoResolution> = MutableStateFlow(VideoResolution.Video720P)

        /**
         * 期望的视频帧率
         */
        val fps: MutableStateFlow<Int> = MutableStateFlow(30)

        /**
         * This is a plain field defaulting to H264, so changing it does not notify flow
         * collectors.
         */
        var videoCodec: VideoCodec = VideoCodec.H264

        /**
         * 视频降级策略
         */
        val degradationPolicy: MutableStateFlow<VideoDegradationPolicy> = MutableStateFlow(VideoDegradationPolicy.NoDowngrade)
    }

    /**
     * Screen sharing keeps its own resolution, frame rate and degradation flows, with the same
     * defaults as Video: 720P, 30 fps and no downgrade.
     */
    object Screen {
        /**
         * 捕获视频内容
         */
        var captureScreenVideo: Boolean = true

        /**
         * 捕获系统音频内容
         */
        var captureSystemAudio: Boolean = true

        /**
         * 期望的视频分辨率
         */
        val resolution: MutableStateFlow<VideoResolution> = MutableStateFlow(VideoResolution.Video720P)

        /**
         * 期望的视频帧率
         */
        val fps: MutableStateFlow<Int> = MutableStateFlow(30)

        /**
         * 视频降级策略
         */
        val degradationPolicy: MutableStateFlow<VideoDegradationPolicy> = MutableStateFlow(VideoDegradationPolicy.NoDowngrade)
    }

    /**
     * Every audio switch defaults to on. volumeDetectionSpace is in milliseconds, so 1000 means
     * one volume check per second.
     */
    object Audio {
        /**
         * 是否启用音量检测
         */
        var volumeDetection: Boolean = true

        /**
         * 音量检测间隔（毫秒）
         */
        var volumeDetectionSpace: Int = 1000

        /**
         * 是否启用回声消除
         */
        var isAECEnable: Boolean = true

        /**
         * 是否启用噪声抑制
         */
        var isANSEnable: Boolean = true

        /**
         * 是否启用自动增益
         */
        var isACGEnable: Boolean = true
    }
}
