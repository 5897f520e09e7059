package com.quick.voice.api

import android.content.Intent
import com.quick.base.api.AudioType
import com.quick.base.api.IService
import com.quick.voice.webrtc.common.ViewRenderer

/**
 * 主要方法包含：
 * 1. 预览 openPreview、closePreview
 * 2. 加入房间 join、quit，如果需要上麦，则需要 publish、unpublish
 * 3. 旁观 subscribe、unsubscribe，如果需要上麦，则需要 publish、unpublish
 * 4. 切换声音和镜头、设置音量
 * 5. 切换音频路由
 */
interface RoomService : IService {
    /**
     * 添加房间监听
     */
    fun addListener(listener: RoomListener)

    /**
     * 移除房间监听
     */
    fun removeListener(listener: RoomListener)

    /**
     * 提前建立连接
     */
    fun connectInAdvance()

    /**
     * 开启预览
     * @param onSucceed 预览成功，参数为预览视图的控制器 [ViewRenderer]
     */
    fun openPreview(onSucceed: (ViewRenderer) -> Unit)

    /**
     * 关闭预览
     */
    fun closePreview(onSuccess: (() -> Unit)? = null)

    /**
     * 加入房间
     * @param roomId 房间 ID
     * @param token 鉴权 Token
     * @param userId 用户 ID
     * @param callOptions 通话配置
     * @param onSuccess 加入房间成功回调，会返回房间信息
     * @param onFailed 加入房间失败回调
     */
    fun join(
        roomId: String,
        token: String,
        userId: String,
        callOptions: CallOptions,
        onSuccess: ((IRoomInfo) -> Unit),
        onFailed: ((code: Int, desc: String) -> Unit)? = null
    )

    /**
     * 推流、上麦
     * @param streamTypes 推流类型
     * @param onSuccess 推流成功回调
     * @param onFailed 推流失败回调
     */
    fun publish(
        streamTypes: Set<StreamType>, onSuccess: () -> Unit, onFailed: ((Int, String) -> Unit)? = null
    )

    /**
     * 停止推流，下麦
     * @param streamTypes 停推类型
     * @param onSuccess 停推成功回调
     * @param onFailed 停推失败回调
     */
    fun unpublish(
        streamTypes: Set<StreamType>, onSuccess: () -> Unit, onFailed: ((Int, String) -> Unit)? = null
    )

    /**
     * 订阅拉流
     * @param userStreams 订阅流列表
     * @param onSuccess 订阅成功回调
     * @param onFailed 订阅失败回调
     */
    fun subscribe(
        userStreams: List<UserStream>,
        onSuccess: ((IRoomInfo, List<IMember>) -> Unit),
        onFailed: ((Int, String) -> Unit)? = null
    )

    /**
     * 取消订阅拉流
     * @param userStreams 取消订阅流列表
     * @param onSuccess 取消订阅成功回调
     * @param onFailed 取消订阅失败回调
     */
    fun unsubscribe(
        userStreams: List<UserStream>, onSuccess: () -> Unit, onFailed: ((Int, String) -> Unit)? = null
    )

    /**
     * 切换前后摄像头
     * @param isSwitchFrontOrRear true：前后摄像头切换，false：左右摄像头切换
     * @param callback 摄像头切换成功回调，第一个参数为摄像头视图控制器，第二个为是否正面
     */
    fun switchCamera(isSwitchFrontOrRear: Boolean = true, callback: ((ViewRenderer, isFronted: Boolean) -> Unit)? = null)

    /**
     * 开启/关闭摄像头
     */
    fun setCameraEnabled(enabled: Boolean, callback: () -> Unit)

    /**
     * 开启/关闭麦克风
     */
    fun setMicEnabled(enabled: Boolean, callback: () -> Unit)

    /**
     * 开启/关闭扬声器
     */
    fun setSpeakerphoneEnabled(enabled: Boolean, callback: () -> Unit)

    /**
     * 设置成员音量
     */
    fun setUserVolume(userIds: List<String>, volume: Double, callback: () -> Unit)

    /**
     * 开启屏幕共享，[mediaProjectionIntent] 屏幕录制权限申请的返回，[android.media.projection.MediaProjectionManager.createScreenCaptureIntent]
     * @param onSucceed 开启成功回调
     */
    fun openScreenSharing(mediaProjectionIntent: Intent, onSucceed: (ViewRenderer) -> Unit)

    /**
     * 关闭屏幕共享
     */
    fun closeScreenSharing()

    /**
     * 更新大小流
     */
    fun updateSimulcast(
        updateSimulcastMembers: List<UserSimulcast>,
        onSuccess: (() -> Unit)?,
        onFailed: ((Int, String) -> Unit)? = null
    )

    /**
     * Both callbacks default to null, so a caller can refresh the token for a room without
     * handling the outcome.
     */
    fun updateToken(roomId: String, sdkToken: String, onSuccess: (() -> Unit)? = null, onFailed: ((Int, String) -> Unit)? = null)

    /**
     * 设置禁麦
     * @param onSuccess 成功闭麦
     * @param onFailed 闭麦失败
     */
    fun setMute(
        muteUsers: List<MuteUser>, onSuccess: (() -> Unit)? = null, onFailed: ((code: Int, desc: String) -> Unit)? = null
    )

    /**
     * 切换音频设备
     * @param audioType 指定音频设备
     * @param onSuccess 切换成功回调
     * @param onFail 切换失败回调
     */
    fun switchAudioDevice(
        audioType: AudioType, onSuccess: (() -> Unit)? = null, onFail: ((code: Int, desc: String) -> Unit)? = null
    )

    /**
     * Unlike the operations above, these getters and setters return at once and take no success or
     * failure callback.
     */
    fun getRoomInfo(): IRoomInfo?
    fun getMicVolume(): Double
    fun getUserVolume(userId: String): Double
    fun getScreenVolume(): Double
    /**
     * No callback here, unlike setUserVolume, which reports completion through one.
     */
    fun setMicVolume(volume: Double)
    fun setScreenVolume(volume: Double)
    fun getRoomExt(): RoomExt
    fun isFrontCamera(): Boolean
    fun isCameraEnabled(): Boolean
    fun isScreenEnabled(): Boolean
    fun isSpeakerphoneEnabled(): Boolean
    fun isMicEnabled(): Boolean

    /**
     * 退出房间
     * @param connectInAdvance 退出房间后是否保持连接
     * @param roomId  主房间或子房间号
     */
    fun quit(roomId: String? = "", connectInAdvance: Boolean = false, onSuccess: (() -> Unit)? = null)
}
