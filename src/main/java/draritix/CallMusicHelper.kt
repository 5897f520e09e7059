/*
 * Plays audio files by decoding them and feeding the decoded frames into the shared MixRecorder
 * mixer, and tracks each playback in a concurrent map keyed by audio id. playAudio registers an
 * item and starts realPlay on a worker thread. realPlay opens the file, registers the id with the
 * mixer and starts the decoder, whose listener scales each frame's volume, enqueues it and records
 * the decode offset. Pause, resume and stop flip the item's running flag and the decoder's state.
 * notifyState reports each state change to the single registered callback.
 */
package draritix

import com.quick.base.helper.EngineHelper
import com.quick.base.utils.FileUtil
import com.quick.base.utils.MixAudioUtil
import com.quick.base.utils.ThreadUtil
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.AudioPlayState
import com.quick.voice.api.ResType
import ixnorel.MixRecorder
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * 功能：直接读取音频文件，播放。
 **/
object CallMusicHelper {
    private const val TAG = "CallMusicHelper"
    private val context = EngineHelper.instance.context
    /**
     * Only one callback is held; each call to setStateCallback replaces the previous one.
     */
    private var stateCallback: ((audioId:String, state: AudioPlayState) -> Unit)? = null
    private val audioMap = ConcurrentHashMap<String, AudioItem>()

    fun isRunning(audioId: String): Boolean {
        return audioMap[audioId]?.running ?: false
    }

    fun getPlayState(audioId: String): AudioPlayState {
        return audioMap[audioId]?.playState ?: AudioPlayState.None
    }

    fun getVolume(audioId: String): Double? {
        return audioMap[audioId]?.volume
    }

    /**
     * 恢复音频播放
     */
    fun resumeAudio(audioId: String) {
        LogUtil.d(TAG, "resumeAudio --> audioId:$audioId")
        // Resume keeps the item's startOffset from the last decoded frame. Because realPlay gets
        // isResume true, playCount is not incremented, so a paused pass is not counted twice.
        val item = audioMap[audioId] ?: return
        item.running = true
        ThreadUtil.request {
            realPlay(item, true)
        }
        notifyState(item, AudioPlayState.Playing)

    }

    /**
     * 暂停音频播放
     */
    fun pauseAudio(audioId: String) {
        LogUtil.d(TAG, "pauseAudio --> audioId:$audioId")
        val item = audioMap[audioId] ?: return
        // With running false, onDecodeEnd will not start another loop, and onFrameDecoded drops
        // any frames still arriving.
        item.running = false
        item.decoder.stop()
        MixRecorder.unregister(audioId)
        notifyState(item, AudioPlayState.Paused)
    }

    /**
     * 停止音频播放
     */
    fun stopAudio(audioId: String) {
        LogUtil.d(TAG, "stopAudio --> audioId:$audioId")
        // Removing the entry first means a second stopAudio for the same id returns here, without
        // notifying Stopped again.
        val item = audioMap.remove(audioId) ?: return
        item.stop()
        MixRecorder.unregister(audioId)
        notifyState(item, AudioPlayState.Stopped)
    }

    /**
     * 播放某个音频，支持循环播放。
     * 循环：每播放完一次，重置，再播放。
     *
     * @param path 音频 本地文件 或 asset 文件的路径
     * @param resType 文件类型，File/Asset
     * @param maxCount 大于等于0，则循环多次播放；-1 表示一直播放
     * @param onlyLocalPlay 只在 本地播放，不做网络流传输
     */
    fun playAudio(audioId: String, path: String, resType: ResType, maxCount: Int, onlyLocalPlay: Boolean, volume: Double) {
        // Any exception while replacing or creating the item is swallowed, so a failed start
        // produces no state callback.
        runCatching {
            if (audioMap.containsKey(audioId)) {
                stopAudio(audioId)
            }
            val item = createItem(audioId, path, resType, maxCount, onlyLocalPlay)
            item.volume = volume
            ThreadUtil.request {
                realPlay(item, false)
            }
        }
    }

    /**
     * 停止所有原始音频播放
     */
    fun stopAll() {
        LogUtil.d(TAG, "stopAudio --> release")
        // Each item is stopped and notified individually. The mixer is then released once, rather
        // than unregistering each id.
        audioMap.entries.forEach {
            val value = it.value
            value.stop()
            notifyState(value, AudioPlayState.Stopped)
        }
        audioMap.clear()
        MixRecorder.release()
    }

    /**
     * 调增变调参数
     */
    fun setGain(audioId: String, gain: Float) {
        val item = audioMap[audioId] ?: return
        item.decoder.setGain(gain)
    }

    /**
     * 设置所有音频的音量大小 [0-1]
     */
    fun setAllAudioVolume(volume: Double, eliminate: MutableSet<String>) {
        LogUtil.d(TAG, "setAllAudioVolume --> volume:$volume")
        audioMap.values.forEach {
            // Ids listed in eliminate keep their current volume.
            if (!eliminate.contains(it.audioId)) {
                it.volume = volume
            }
        }
    }

    /**
     * 设置指定公共音频的音量大小 [0-1]
     */
    fun setAudioVolume(audioId: String, volume: Double) {
        val item = audioMap[audioId] ?: return
        item.volume = volume
    }

    /**
     * 对外：播放状态回调
     */
    fun setStateCallback(callback: (audioId:String, state: AudioPlayState) -> Unit) {
        stateCallback = callback
    }

    /**
     * 通知音频的实时播放状态 state：播放状态
     */
    private fun notifyState(item: AudioItem, state: AudioPlayState) {
        val audioId = item.audioId
        val oldState = item.playState
        item.playState = state
        // Repeated notifications of the same state are suppressed. When resumeAudio and realPlay
        // both report Playing, the callback fires only once.
        if (oldState != state) {
            stateCallback?.invoke(audioId, state)
        }
    }


    /**
     * Storing the item before realPlay runs lets pause, stop and volume calls find it while the
     * worker thread is still starting.
     */
    private fun createItem(audioId: String, filePath: String, resType: ResType, maxCount: Int, onlyLocalPlay: Boolean): AudioItem {
        val item = AudioItem(audioId, filePath, resType, AudioDecoder(), maxCount, onlyLocalPlay)
        audioMap[audioId] = item
        return item
    }

    /**
     * Runs once per pass; each loop of a repeating sound re-enters here from onDecodeEnd with
     * isResume false.
     */
    private fun realPlay(item: AudioItem, isResume: Boolean) {
        if (!item.running) {
            LogUtil.w(TAG, "realPlay --> it is not running")
            return
        }

        item.openFd()

        val audioId = item.audioId
        val fd = item.fileDescriptor
        val length = item.fileLength
        if (fd == null || length <= 0) {
            LogUtil.w(TAG, "realPlay --> play failed. length is 0")
            return
        }

        val startOffset = item.startOffset

        val maxCount = item.maxCount
        // With maxCount 3, the passes set playCount to 1, 2 and 3. After the third pass,
        // canPlayMore sees 3 < 3 as false and looping ends.
        if (!isResume) {
            item?.let { it.playCount++ }
        }
        val curCount = item.playCount

        val onlyLocalPlay = item.onlyLocalPlay

        val mixer = MixRecorder
        mixer.register(audioId)
        notifyState(item, AudioPlayState.Playing)


        mixer.mixer.configureAndPlay()

        LogUtil.d(TAG, "realPlay --> audioId:$audioId maxCount:$maxCount curCount:$curCount onlyLocalPlay:$onlyLocalPlay")

        item.decoder.play(fd, startOffset, length, object : AudioDecoder.DecodeListener {
            override fun onDecodeEnd(isEnd: Boolean) {
                val isStop = item!!.stopped
                val isRunning = item!!.running
                val canPlayMore = item!!.canPlayMore()
                // A paused item (running false) falls through without looping; it is stopped only
                // if the decoder reports isEnd.
                if (isRunning && canPlayMore) {
                    item.startOffset = 0L
                    realPlay(item, false)
                    return
                }
                LogUtil.d(TAG, "onDecodeEnd --> audioId:$audioId maxCount:$maxCount curCount:$curCount onlyLocalPlay:$onlyLocalPlay " +
                        " isRunning:$isRunning isStop:$isStop isEnd:$isEnd")
                /**
                 * 解码完成且不再循环播放时，将此音频彻底 stop
                 */
                if (isEnd) {
                    stopAudio(audioId)
                }
            }

            override fun onFrameDecoded(frameData: ByteArray, curOffset: Long) {
                if (!item.running) {
                    LogUtil.d(TAG, "onFrameDecoded --> audioId:$audioId maxCount:$maxCount onlyLocalPlay:$onlyLocalPlay  curOffset:$curOffset")
                    return
                }
                //步骤1：先调整音量大小
                if(!item.isDefaultVolume()){
                    // volume is doubled into a gain, so 0.25 gives 0.5 and 1.0 gives 2.0. The
                    // default 0.5 would give 1.0, which is why that case skips scaling.
                    val gain = (item.volume * 2).toFloat()
                    MixAudioUtil.scaleAudio(frameData,frameData.size ,gain)
                }
                //步骤2：入混音器的输入音轨队列
                MixRecorder.enqueue(audioId, frameData, System.nanoTime(), 48000, 2, 16, onlyLocalPlay)

                //步骤3：更新解码后的offset 位置
                item.startOffset = curOffset
            }

        })
    }

    /**
     * Holds the per-id playback state that is shared between the caller's thread and the decoder
     * callbacks.
     */
    private class AudioItem(val audioId: String, val filePath: String, val resType: ResType,
                            val decoder: AudioDecoder, var maxCount: Int, var onlyLocalPlay: Boolean) {
        /**
         * Byte offset where the next pass or resume starts decoding. It is reset to 0 before each
         * new loop.
         */
        var startOffset = 0L
        var stopped = false
        var fileDescriptor: FileDescriptor? = null
        var inputStream: FileInputStream? = null
        var positionOffset = 0L
        var playCount = 0
        var fileLength = 0L
        var readOffset = 0L//读取文件时的偏移
        /**
         * Written by pause, stop and resume and read from the decoder callbacks, which may run on
         * other threads.
         */
        @Volatile
        var running = true
        var playState = AudioPlayState.None
        val defaultVolume = 0.5
        var volume: Double = defaultVolume//音量百分比：0~1
            set(value) {
                // Clamped into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
                field = min(1.0, max(0.0, value))
            }


        /**
         * Also closes the stream, so a stopped item needs openFd before it can play again.
         */
        fun stop() {
            running = false
            stopped = true
            decoder.stop()
            closeStream()
        }

        fun openFd() {
            // An asset is copied into the app's external "assets" folder under its last path
            // segment. Any previous copy is deleted first, so this happens again on every pass,
            // loop or resume.
            var file = when (resType) {
                ResType.Asset -> {
                    val fileName = filePath.substringAfterLast("/")
                    val assetFile = File(context.getExternalFilesDir("assets"), fileName)
                    FileUtil.deleteFile(assetFile)
                    FileUtil.copyAssetToFile(context, filePath, assetFile.path)
                    assetFile
                }
                else -> File(filePath)
            }
            // On a missing, empty or directory file the method returns early and leaves the
            // descriptor fields as they were.
            if (!file.exists() || file.length() == 0L) {
                LogUtil.e(TAG, "createFd --> file is not exists. path:$filePath")
                return
            } else if (file.isDirectory) {
                LogUtil.e(TAG, "createFd --> file is Directory. path:$filePath")
                return
            }
            // The previous stream is closed before a new one is opened, so each loop does not
            // leave a descriptor open.
            closeStream()

            inputStream = FileInputStream(file)
            fileDescriptor = inputStream!!.fd
            readOffset = 0L
            fileLength = file.length()
        }

        fun closeStream() {
            runCatching {
                inputStream?.close()
            }
            inputStream = null
            fileDescriptor = null
        }

        /**
         * A negative maxCount loops for as long as the item is running. A maxCount of 0 stops
         * after the first pass, since playCount is already 1 by then.
         */
        fun canPlayMore(): Boolean {
            return maxCount < 0 || playCount < maxCount
        }

        /**
         * This is an exact comparison with 0.5; any other value, even a nearby one, triggers
         * scaling.
         */
        fun isDefaultVolume(): Boolean {
            return volume == defaultVolume
        }
    }
}
