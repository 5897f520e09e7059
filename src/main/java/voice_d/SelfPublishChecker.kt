/*
 * Periodically confirms that the local user's published tracks are still accepted by the server by
 * subscribing to them itself, and withdraws publishing when they are reported invalid. start
 * schedules checkTask to run after 1 s and then every 30 s, and a return to the foreground also
 * calls doCheck. doCheck proceeds only when checking is enabled, no check is pending, 30 s have
 * passed, the room is ready and the network is up. The checking flag set by doCheck is cleared
 * only by the subscribe callbacks or by stop, so a pending check blocks later ones until one of
 * these runs.
 */
package voice_d

import android.os.SystemClock
import com.quick.base.bus.CommonEvent
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.NetworkUtil
import com.quick.base.utils.ThreadUtil
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.ErrorCode
import com.quick.voice.model.toStreamType
import com.quick.voice.proto.RoomProto
import bralavik.SignalingClient
import ixlalin.RoomStateManager

/**
 * The init block runs on first access to this object, so the app-state listener is registered from
 * then on.
 */
internal object SelfPublishChecker {
    private const val TAG = "SelfPublishChecker"

    // 检查间隔，默认 30 秒
    private val checkInterval = 30_000L

    // 上次检查时间（ms）
    private var lastCheckTime = 0L

    // 是否正在检查
    @Volatile
    private var checking = false

    // 是否已启动
    @Volatile
    private var scheduled = false

    // 是否在前台
    private var foreground = true

    // 是否检测
    var enabled = false

    init {
        // A foreground event still goes through canCheck, so it triggers a check only once 30 s
        // have passed since the previous one.
        EngineHelper.on(CommonEvent.AppState::class.java) {
            foreground = it.isForeground
            if (foreground) {
                doCheck()
            }
        }
    }

    // 检查任务
    private val checkTask = Runnable { runCatching { doCheck() } }

    // 启动定时检查（已开启检测且之前未启动时）
    fun start() {
        if (scheduled || !enabled) {
            return
        }
        scheduled = true
        ThreadUtil.schedule(checkTask, 1000, checkInterval)
        LogUtil.i(TAG, "start")
    }

    // 停止检查任务
    fun stop() {
        if (!scheduled) {
            return
        }
        scheduled = false
        checking = false
        ThreadUtil.cancelSchedule(checkTask)
        LogUtil.i(TAG, "stop")
    }

    // 距上次检查是否已超过检查间隔
    fun isIntervalElapsed(): Boolean {
        // The comparison is strict, and lastCheckTime starts at 0, so the first check can run once
        // elapsed realtime exceeds 30000 ms.
        return SystemClock.elapsedRealtime() - lastCheckTime > checkInterval
    }

    // 是否允许检查
    private fun canCheck(): Boolean {
        return enabled && !checking && isIntervalElapsed() &&
                RoomStateManager.isReady() && NetworkUtil.isNetAvailable()
    }

    /**
     * Calls from the timer and from the foreground event are serialised, so only one call at a
     * time can pass canCheck and set checking.
     */
    @Synchronized
    fun doCheck(time: Long = 0) {
        LogUtil.d(TAG, "doCheck")
        if (!canCheck()) {
            return
        }

        // 从管理器获取本端正在发布的音视频 Tracks
        val localTracks = RoomStateManager.getLocalTracks()
        if (localTracks.isEmpty()) {
            return
        }

        // 设置为正在检查
        checking = true

        // 更新上次检查时间
        lastCheckTime = SystemClock.elapsedRealtime()

        // 生成订阅的参数
        val userId = EngineHelper.getInstance().userId
        val tracks = localTracks.values.map {
            RoomProto.Track.newBuilder()
                .setMid(it.mid)
                .setTrackName(it.trackName)
                .setType(it.type)
                .setUserId(userId)
                .build()
        }
        val user = RoomProto.User.newBuilder().setId(userId).addAllTracks(tracks).build()

        // 调用订阅接口
        LogUtil.i(TAG, "doCheck --> tracks:${localTracks.keys}")
        // Each handler captures the requested track list, so the result can be compared against
        // what was actually asked for.
        SignalingClient.subscribe(
            listOf(user),
            true,
            SubscribeFailHandler(tracks)::onSubscribeFail,
            SubscribeResultHandler(tracks)::onSubscribeResult
        )
    }

    // 处理异常的 Tracks
    private fun handleTrackInvalid(tracks: List<RoomProto.Track>, errTracks: List<RoomProto.Track>) {
        LogUtil.w(TAG, "handleTrackInvalid")
        // Example: with 2 tracks requested and 1 flagged, only that track's stream type is
        // unpublished. With none flagged (as on the failure path) or all flagged, SFU publishing
        // stops entirely.
        if (errTracks.isNotEmpty() && tracks.size != errTracks.size) {
            RtcHelper.unpublishStreams(errTracks.map { it.type.toStreamType() }.toMutableSet())
        } else {
            RtcHelper.stopSfuPublish()
        }
    }

    /**
     * 订阅失败回调处理
     */
    private class SubscribeFailHandler(private val tracks: List<RoomProto.Track>) {
        fun onSubscribeFail(code: Int, desc: String) {
            LogUtil.e(TAG, "doCheck --> subscribe onFail code:$code, desc:$desc")

            // 设置为非检查中
            checking = false

            // 如果不是超时，则当作异常处理
            if (code != ErrorCode.Timeout.code) {
                handleTrackInvalid(tracks, listOf())
            }
        }
    }

    /**
     * 订阅结果回调处理
     */
    private class SubscribeResultHandler(private val tracks: List<RoomProto.Track>) {
        fun onSubscribeResult(data: RoomProto.SubscribeRsp) {
            // 设置为非检查中
            checking = false

            // 所有异常的 Track
            val errTracks = data.usersList.flatMap { it.tracksList }.filter {
                // Codes 0 and 200 both count as success.
                it.code != 0 && it.code != 200
            }

            // 如果有获取了有效的 Track，但是异常的 Track 为空，说明成功
            if (data.usersList.flatMap { it.tracksList }.isNotEmpty() && errTracks.isEmpty()) {
                LogUtil.d(TAG, "doCheck --> all tracks is ok")
                return
            }

            // 如果是其它情况，则输出异常的日志
            LogUtil.e(TAG, "doCheck --> invalid tracks: ${errTracks.map { "${it.trackName}(${it.code})" }}")

            // 处理异常的 Tracks
            handleTrackInvalid(tracks, errTracks)
        }
    }
}
