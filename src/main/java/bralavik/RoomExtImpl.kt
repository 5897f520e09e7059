/*
 * Implements the room extension API by forwarding each call to shared helpers. Audio and music
 * playback go to CallMusicHelper, frame observers go to RtcHelper or the video stream manager, and
 * network and echo tests go to their tools. Listeners live in one copy-on-write set wrapped by a
 * single dispatcher. Construction installs that dispatcher on RoomSession and routes playback
 * state callbacks to it, split into music or audio events by comparing against musicId.
 */
package bralavik

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.AudioTestTool
import com.quick.base.utils.NetworkQualityChecker
import com.quick.voice.api.AudioPlayState
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.IAudioFrameObserver
import com.quick.voice.api.IVideoFrameObserver
import com.quick.voice.api.ResType
import com.quick.voice.api.RoomExt
import com.quick.voice.api.RoomExtListener
import com.quick.voice.api.StreamType
import com.quick.voice.api.TranslateOptions
import com.quick.voice.api.VideoFrameProcessMode
import com.quick.voice.model.isAudioType
import ixlalin.RoomSession
import voice_d.RtcHelper
import nortenia.ListenerDispatcher
import draritix.CallMusicHelper
import voice_video.VideoStreamManager
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Music is tracked in CallMusicHelper as one more audio id (musicId), so every music call reuses the
 * audio operations with that id.
 */
class RoomExtImpl : RoomExt {
    private val serviceName = "RoomServiceExtImpl"
    private val defaultAudioVolume = 0.5
    /**
     * Random per instance, so a caller's own audio id is unlikely to clash with it.
     */
    private val musicId = "music-${UUID.randomUUID()}"
    /**
     * Copy-on-write, so listeners can be added or removed while the set is being iterated without
     * a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArraySet<RoomExtListener>()
    private val eventDispatcher = ListenerDispatcher(listeners)
    private val requiredPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )
    private val networkChecker = NetworkQualityChecker()

    /**
     * Assignment here means the most recently built instance's dispatcher is the one RoomSession
     * holds.
     */
    init {
        RoomSession.roomExtListener = eventDispatcher
        CallMusicHelper.setStateCallback { audioId, state ->
            if (audioId == musicId) {
                eventDispatcher.onMusicStateChange(state)
            } else {
                eventDispatcher.onAudioStateChange(audioId, state)
            }
        }
    }

    override fun addListener(listener: RoomExtListener) {
        listeners.add(listener)
    }

    override fun getAudioPlayState(audioId: String): AudioPlayState {
        return CallMusicHelper.getPlayState(audioId)
    }

    override fun getAudioVolume(audioId: String): Double {
        // Falls back to 0.5 when the helper returns null for this id.
        return CallMusicHelper.getVolume(audioId) ?: defaultAudioVolume
    }

    override fun getMusicPlayState(): AudioPlayState {
        return CallMusicHelper.getPlayState(musicId)
    }

    override fun isPlayingAudio(audioId: String): Boolean {
        return CallMusicHelper.isRunning(audioId)
    }

    override fun isPlayingMusic(): Boolean {
        return CallMusicHelper.isRunning(musicId)
    }

    override fun pauseAudio(audioId: String) {
        CallMusicHelper.pauseAudio(audioId)
    }

    override fun pauseMusic() {
        CallMusicHelper.pauseAudio(musicId)
    }

    override fun playAudio(
        audioId: String,
        path: String,
        resType: ResType,
        loopCount: Int,
        loop: Boolean
    ) {
        // New audio starts at the current shared allAudioVolume rather than at a per-id value.
        // Music gets musicVolume instead.
        CallMusicHelper.playAudio(audioId, path, resType, loopCount, loop,volume = allAudioVolume)

    }

    override fun playMusic(path: String, resType: ResType, loopCount: Int, loop: Boolean) {
        CallMusicHelper.playAudio(musicId, path, resType, loopCount, loop, musicVolume)
    }

    override fun removeListener(listener: RoomExtListener) {
        listeners.remove(listener)
    }

    override fun resumeAudio(audioId: String) {
        CallMusicHelper.resumeAudio(audioId)
    }

    override fun resumeMusic() {
        CallMusicHelper.resumeAudio(musicId)
    }

    override fun setAudioFrameObserver(observer: IAudioFrameObserver?) {
        RtcHelper.audioFrameObserver = observer
    }

    override fun setAudioVolume(audioId: String, volume: Double) {
        CallMusicHelper.setAudioVolume(audioId, volume)
    }

    override fun setVideoFrameObserver(
        streamType: StreamType,
        processMode: VideoFrameProcessMode,
        observer: IVideoFrameObserver?
    ) {
        // Audio stream types have no video stream, so the observer is ignored for them.
        if (streamType.isAudioType()) return
        with(VideoStreamManager.getStream(streamType)) {
            setVideoFrameObserver(processMode, observer)
        }
    }

    override fun startNetworkTest(timeout: Long, onSucceed: (loss: Double, jitter: Double, rtt: Double) -> Unit) {
        // Unpacks the result into the order callers receive: loss rate, jitter, then average
        // latency as rtt.
        networkChecker.check(timeout) { result ->
            onSucceed(result.packetLossRate, result.jitter, result.averageLatency)
        }
    }

    override fun stopAudio(audioId: String) {
        CallMusicHelper.stopAudio(audioId)
    }

    override fun stopEchoTest() {
        AudioTestTool.stop()
    }

    override fun stopMusic() {
        CallMusicHelper.stopAudio(musicId)
    }

    override fun updateTranslateOptions(
        options: TranslateOptions,
        onSuccess: () -> Unit,
        function: ((Int, String) -> Unit)?
    ) {
        // Passes both callbacks through unchanged.
        RoomSession.roomCallback.updateTranslateOptions(options, onSuccess, function)
    }

    /**
     * Returns true only when every listed permission is granted. An empty list gives true.
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        val context = EngineHelper.getInstance().context
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Stores the value used when the next music starts and pushes it to the current music id right
     * away.
     */
    override var musicVolume: Double = 0.5
        set(value) {
            field = value
            CallMusicHelper.setAudioVolume(musicId, value)
        }

    /**
     * Stores the value that playAudio passes for audio started later. It also hands the value to
     * the helper with a set holding musicId, the one id whose volume musicVolume governs.
     */
    override var allAudioVolume: Double = 0.5
        set(value) {
            field = value
            CallMusicHelper.setAllAudioVolume(value, mutableSetOf(musicId))
        }


    override fun startEchoTest(){
        // Recording needs RECORD_AUDIO. Without it, the method reports NoPermission through the
        // room listener and returns before recording starts.
        if (!hasPermissions(*requiredPermissions)) {
            val errorCode = ErrorCode.NoPermission
            RoomSession.roomListener.onError(errorCode.code,"Please allow camera and recording permissions")
            return
        }
        AudioTestTool.startRecording(EngineHelper.getInstance().context)
    }

    override fun stopNetworkTest(){
        networkChecker.stop()
    }

}
