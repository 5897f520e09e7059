package com.quick.voice.api

/**
 * Playback, tests and frame observers. Each audio clip is addressed by the audioId passed to
 * playAudio, and that id also tags onAudioStateChange, so ids must not repeat. Music has a single
 * slot per instance, so its calls take no id and report through onMusicStateChange. playCount
 * defaults to 1 loop; onlyLocalPlay false also publishes the sound to remote users. Both observer
 * setters take a nullable observer. updateTranslateOptions reports through callbacks, and onFailed
 * may be null.
 */
interface RoomExt {
    /**
     * 添加监听
     */
    fun addListener(listener: RoomExtListener)

    /**
     * 移除监听
     */
    fun removeListener(listener: RoomExtListener)

    /**
     * 启动网络测试
     * @param duration 测试时间
     * @param onSucceed 成功回调
     */
    fun startNetworkTest(duration: Long, onSucceed: (Double, Double, Double) -> Unit)

    /**
     * 停止网络测试
     */
    fun stopNetworkTest()

    /**
     * 开始回声测试
     */
    fun startEchoTest()

    /**
     * 停止回声测试
     */
    fun stopEchoTest()

    /**
     * 设置普通音频流回调
     */
    fun setAudioFrameObserver(observer: IAudioFrameObserver?)

    /**
     * 设置视频流回调
     * @param streamType 指定回调的流类型
     * @param processMode 视频帧格式处理模式
     * @param observer 视频流回调
     */
    fun setVideoFrameObserver(streamType: StreamType,processMode: VideoFrameProcessMode,observer: IVideoFrameObserver?)

    /**
     * 播放音频，可设定该音频在本地播放还是推流到云端，以及设定其循环播放次数，音频 ID 不要重复
     * @param audioId 音频 ID，标识每一路音频文件，便于 setAudioVolume、pauseAudio、resumeAudio、stopAudio 等接口对指定音频的操作，以及 onAudioStateChange 回调的区分
     * @param path 音频文件的路径
     * @param resType 资源类型
     * @param playCount 音频循环播放的次数
     * @param onlyLocalPlay true：音频仅本地播放；false：音频会被推流到云端，因此远端用户也能够听到该音频
     */
    fun playAudio(audioId: String, path: String, resType: ResType, playCount: Int = 1, onlyLocalPlay: Boolean = false)

    /**
     * 播放音乐，一个实例只能播放一个音乐
     */
    fun playMusic(path: String, resType: ResType, playCount: Int = 1, onlyLocalPlay: Boolean = false)

    /**
     * 暂停播放音频
     */
    fun pauseAudio(audioId: String)

    /**
     * 暂停播放音乐
     */
    fun pauseMusic()

    /**
     * 恢复播放音频
     */
    fun resumeAudio(audioId: String)

    /**
     * 恢复播放音乐
     */
    fun resumeMusic()

    /**
     * 停止播放指定音源的音频文件
     */
    fun stopAudio(audioId: String)

    /**
     * 停止播放音乐
     */
    fun stopMusic()

    /**
     * 设定指定音源的音频文件播放时的音量大小
     */
    fun setAudioVolume(audioId: String, volume: Double)

    /**
     * 所有音频文件播放时的音量大小
     */
    var allAudioVolume: Double

    /**
     * 音乐播放的音量
     */
    var musicVolume: Double

    /**
     * 获取指定音源音频文件播放时的音量
     */
    fun getAudioVolume(audioId: String): Double

    /**
     * 获取音频播放状态
     * @param audioId 文件id
     * @return 播放状态
     */
    fun getAudioPlayState(audioId: String): AudioPlayState

    /**
     * 获取音频是否在播放
     * @param audioId 文件id
     * @return 是否正在播放
     */
    fun isPlayingAudio(audioId: String): Boolean

    /**
     * 获取音乐播放状态
     * @return 播放状态
     */
    fun getMusicPlayState(): AudioPlayState

    /**
     * 获取音乐是否在播放
     * @return 是否正在播放
     */
    fun isPlayingMusic(): Boolean

    /**
     * 动态修改翻译设置
     * @param options 翻译设置
     */
    fun updateTranslateOptions(options: TranslateOptions, onSuccess: () -> Unit, onFailed: ((code: Int, msg: String) -> Unit)? = null)
}
