/*
 * Holds at most one MediaPlayer in player, and runs loading and polling in a supervisor scope on
 * the main dispatcher. toggleOrPlay either pauses or resumes the existing player, or stops it,
 * looks up the file on IO and prepares a new one. startProgress polls the player every 100 ms into
 * _state. stop releases the player, undoes the audio setup and resets state, and it also runs on
 * completion.
 */
package com.im.halochat.ui.compose.chat.voice

import android.media.MediaPlayer
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.VoiceHeader
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 聊天语音消息的播放：同一时间只播一条。文件为引擎下载到本地的语音（WAV），按 cli_msg_id 取。
 * 播放进度经 [state] 发出；收到的语音第一次播放时上报媒体状态（已听）。
 */
object VoicePlaybackManager {

    private const val TAG = "VoicePlaybackManager"

    data class PlaybackState(
        val messageId: String = "",
        val isPlaying: Boolean = false,
        // 0..1
        val progress: Float = 0f,
        val progressMs: Long = 0L,
    )

    private val _state = MutableStateFlow(PlaybackState())
    val state: StateFlow<PlaybackState> = _state.asStateFlow()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and the later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var player: MediaPlayer? = null
    private var progressJob: Job? = null
    /**
     * Denominator for the progress ratio: the caller's duration when positive, otherwise the
     * player's own.
     */
    private var durationMs: Long = 0L
    /**
     * Ids are added on first successful start and never removed, so the status report goes out at
     * most once per id for this object's lifetime.
     */
    private val played = mutableSetOf<String>()

    fun hasPlayed(messageId: String): Boolean = played.contains(messageId)

    /**
     * 点同一条：播放中则暂停，暂停中则继续；点另一条：停掉当前的，从头播放新的
     */
    fun toggleOrPlay(
        messageId: String,
        durationMs: Long,
        msg: MessageItemBean,
        fileId: String,
        header: VoiceHeader?,
    ) {
        val current = _state.value
        val p = player
        // Same id with a live player toggles without reloading; after completion player is null,
        // so tapping again replays from the start.
        if (current.messageId == messageId && p != null) {
            if (p.isPlaying) {
                pause()
            } else {
                ChatVoicePlaybackAudio.applyForChatVoicePlayback()
                p.start()
                _state.value = current.copy(isPlaying = true)
                startProgress()
            }
            return
        }
        stop()
        scope.launch {
            val file = withContext(Dispatchers.IO) {
                AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.getFileByClientMsgId(messageId)
            }
            // With no local file the state stays at the empty PlaybackState that stop() set.
            if (file == null) {
                LogUtil.d(TAG, "no local voice file: msgId=$messageId fileId=$fileId")
                return@launch
            }
            try {
                ChatVoicePlaybackAudio.applyForChatVoicePlayback()
                val mp = MediaPlayer()
                mp.setDataSource(file.absolutePath)
                mp.prepare()
                mp.setOnCompletionListener { stop() }
                player = mp
                // Unqualified durationMs is the parameter; the qualified name assigns the field.
                this@VoicePlaybackManager.durationMs = if (durationMs > 0) durationMs else mp.duration.toLong()
                mp.start()
                _state.value = PlaybackState(messageId = messageId, isPlaying = true)
                startProgress()
                // add returns false for an id already in the set, so a replay never reports again;
                // the report also needs media_status 0.
                if (played.add(messageId) && msg.media_status == 0) {
                    AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
                        .sendMediaStatus(msg.chat_id, listOf(messageId))
                }
            } catch (e: Exception) {
                LogUtil.d(TAG, "play failed: ${e.message}")
                // Resets state and the audio setup after any failure in the block.
                stop()
            }
        }
    }

    fun pause() {
        player?.let { if (it.isPlaying) it.pause() }
        progressJob?.cancel()
        _state.value = _state.value.copy(isPlaying = false)
    }

    private fun stop() {
        progressJob?.cancel()
        player?.let {
            // stop() can throw in some player states; it is swallowed so release still runs.
            try {
                it.stop()
            } catch (_: Exception) {
            }
            it.release()
        }
        player = null
        ChatVoicePlaybackAudio.clearAfterChatVoicePlayback()
        _state.value = PlaybackState()
    }

    private fun startProgress() {
        progressJob?.cancel()
        progressJob = scope.launch {
            while (isActive) {
                // The loop ends on cancellation or once stop() has nulled the player.
                val p = player ?: break
                val pos = p.currentPosition.toLong()
                // Floor of 1 avoids dividing by zero; e.g. pos 1500 of 3000 gives 0.5, and a
                // position past the total clamps to 1.
                val total = durationMs.coerceAtLeast(1L)
                _state.value = _state.value.copy(progressMs = pos, progress = (pos.toFloat() / total).coerceIn(0f, 1f))
                delay(100)
            }
        }
    }
}
