/*
 * Draws a chat voice message as a rounded bubble with a round action button, a bar waveform whose
 * width grows with duration, and a time label, and sends each tap to resend, retry download,
 * play/stop or cancel, depending on send and transfer state. VoiceMessageBubble parses the JSON
 * payload once per payload and reads two shared flows: playback state from VoicePlaybackManager
 * and per-key transfer progress from FileTransferProgressManager. It passes the derived flags to
 * VoiceActionButton and BubbleWaveformView. For received voice it checks the local cache through
 * voiceFileExistsLocally, starts autoDownloadVoiceFile outside popups, and checks again once
 * progress reaches 100. autoDownloadVoiceFile writes -1 into the shared progress on failure, and
 * the bubble reads that back as a failed transfer that a tap retries.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.androidcompose.ui.theme.FilePathUtil
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.notIndicationCombinedClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.widget.DownloadProgressView
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt
import media.WaveformUtil

/**
 * 语音消息气泡
 *
 * 布局：
 * ```
 * ┌──────────────────────────────┐
 * │ ▶ ───── 波形 ───── 0:15     │
 * └──────────────────────────────┘
 * ```
 *
 * 交互：
 * - 单击：播放/停止语音
 * - 长按：触发 onLongPress
 */
private const val TAG = "VoiceMessageBubble"

/**
 * Range of bar counts that durations from 1 to 300 seconds are mapped onto in a straight line.
 */
private const val WAVEFORM_BARS_MIN = 20
private const val WAVEFORM_BARS_MAX = 58
/**
 * Bar width stays fixed; the gap between bars is worked out from whatever width is left over.
 */
private const val BUBBLE_WAVEFORM_BAR_WIDTH_DP = 2f
/**
 * Each bar is averaged with one neighbour on each side.
 */
private const val BUBBLE_WAVEFORM_SMOOTH_RADIUS = 1

@Composable
fun VoiceMessageBubble(
    msg: MessageItemBean,
    isUserMe: Boolean,
    isGroup: Boolean = false,
    isPopup: Boolean = false,
    notHistory: Boolean = true,
    isForward: Boolean = false,
    onLongPress: () -> Unit = {},
    onResend: (MessageItemBean) -> Unit = {},
    onClickMsg: (MessageItemBean) -> Unit = {},
    statusContent: @Composable () -> Unit = {}
) {
    val payload = msg.payload
    // Empty when cli_msg_id is null; it is the key for shared playback state and the fallback key
    // for local file lookup.
    val messageId = msg.cli_msg_id ?: ""

    // A parse failure is logged and gives null, and later code treats null as a zero duration with
    // no waveform.
    val voicePayload = remember(payload) {
        val parsed = try {
            JSONUtil.toBean<VoicePayload>(
                payload ?: "",
                object : TypeToken<VoicePayload>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}");null
        }
        val samples = parsed?.waveform?.samples ?: emptyList()
        LogUtil.d(TAG, "[Bubble] parse msgId=${msg.cli_msg_id}, duration=${parsed?.duration}ms, waveform=${samples.size} samples, parseOk=${parsed != null}")
        parsed
    }

    val durationSec = remember(voicePayload) {
        // Milliseconds are rounded up to whole seconds, then clamped to 1..300: 15200 ms gives 16,
        // missing or 0 gives 1, 400000 gives 300.
        val durationSeconds = ceil((voicePayload?.duration ?: 0L) / 1000.0).toLong()
        durationSeconds.coerceIn(1L, 300L)
    }

    val samples = remember(voicePayload) {
        voicePayload?.waveform?.samples ?: emptyList()
    }

    val theme by ThemeManager.themeState.collectAsState()
    val appTheme = localTheme.current
    val playback by VoicePlaybackManager.state.collectAsState()
    // All bubbles share one playback state, so only the bubble whose messageId matches shows
    // playing and progress.
    val isPlayingThis = playback.messageId == messageId && playback.isPlaying
    val currentProgress = if (playback.messageId == messageId) playback.progress else 0f
    // Shows elapsed seconds while this message plays or holds progress above zero, otherwise the
    // total duration; progressMs 3200 rounds up to 4, capped at durationSec.
    val currentPlayedSeconds by remember(messageId, durationSec) {
        derivedStateOf {
            val latest = playback
            if (latest.messageId == messageId && (latest.isPlaying || latest.progressMs > 0L)) {
                ceil(latest.progressMs / 1000.0).toLong().coerceIn(0L, durationSec)
            } else {
                durationSec
            }
        }
    }

    val bubbleBgColor = if (isUserMe) UserUtils.getBubbleColor(HaloUtils.getAvatarColor(), theme.chatMeCell) else Color.White
    val playAccentColor = if (isUserMe) theme.zise else theme.haloBlue
    // Statuses 101, 102 and 0 count as sending only for messages that are not history.
    val isSending = notHistory && (msg.status == 101 || msg.status == 102 || msg.status == 0)
    // The range excludes 905, so only 901..904 with receipt_status 0 counts as failed.
    val isSendFailed = msg.status in 901 until 905 && msg.receipt_status == 0

    // 语音文件 fileId，接收方用 fileId 判断文件是否已下载
    val fileId = voicePayload?.fileId ?: ""
    // 传输进度的 key：优先 fileId，其次 messageId，最后按会话、时间、发送者拼出
    val voiceFileId = voicePayload?.fileId?.takeIf { it.isNotBlank() }
        ?: if (messageId.isNotBlank()) messageId else "voice_${msg.chat_id}_${msg.created_at}_${msg.owner_id ?: ""}"
    // The bubble follows its own progress flow only while its key is in the active set; otherwise,
    // or when getProgress returns null, it uses a state holding null.
    val transferKeys by FileTransferProgressManager.keys.collectAsStateWithLifecycle(initialValue = emptySet())
    val isTransferring by remember(voiceFileId) {
        derivedStateOf { transferKeys.contains(voiceFileId) }
    }
    val transferProgress = if (isTransferring) {
        FileTransferProgressManager.getProgress(voiceFileId)?.collectAsStateWithLifecycle()
    } else {
        null
    } ?: mutableStateOf<Float?>(null)

    // 是否有本地文件（null = 检查中）
    val hasLocalFile = remember(msg.chat_id, messageId, fileId, isUserMe) {
        // Own messages, and messages with neither fileId nor messageId, count as present with no
        // check; otherwise null means the check has not finished.
        mutableStateOf<Boolean?>(if (isUserMe || (fileId.isBlank() && messageId.isBlank())) true else null)
    }
    // First cache check for received voice, run again when the ids or chat change.
    LaunchedEffect(messageId, fileId, msg.chat_id) {
        if (!isUserMe && (fileId.isNotBlank() || messageId.isNotBlank())) {
            hasLocalFile.value = voiceFileExistsLocally(messageId, fileId)
        }
    }
    // 下载完成后立即刷新本地文件检查
    val prog = transferProgress.value
    // Checks again once progress reaches 100, so the ring is dropped when the file lands. Below,
    // the ring shows only for progress from 0 up to 100 and, for received voice, only after the
    // check returned false, so it stays hidden while the check is pending. A negative progress
    // means the transfer failed.
    LaunchedEffect(messageId, fileId, prog) {
        if (!isUserMe && (fileId.isNotBlank() || messageId.isNotBlank()) && prog != null && prog >= 100f) {
            hasLocalFile.value = voiceFileExistsLocally(messageId, fileId)
        }
    }
    // 下载中：本地没有文件，显示圆圈（接收方）；发送方：直接显示
    val showTransferring = prog != null && prog >= 0f && prog < 100f && (isUserMe || (fileId.isNotBlank() && hasLocalFile.value == false))
    // 下载失败（传输结束但无本地文件）
    val transferFailed = prog != null && prog < 0f && (isUserMe || hasLocalFile.value == false)

    // 按秒计算柱子数量和气泡宽度
    val barCount = remember(durationSec) {
        // Linear map from seconds to bars: 1 s gives 20, 300 s gives 58, 150 s gives ratio 149/299
        // ≈ 0.498 and 20 + 38 × 0.498 ≈ 38.9, so 39 bars.
        val maxVisibleSec = 300L
        val clampedSec = durationSec.coerceIn(1L, maxVisibleSec).toFloat()
        val ratio = ((clampedSec - 1f) / (maxVisibleSec - 1f)).coerceIn(0f, 1f)
        (WAVEFORM_BARS_MIN + ((WAVEFORM_BARS_MAX - WAVEFORM_BARS_MIN) * ratio))
            .roundToInt()
            .coerceIn(WAVEFORM_BARS_MIN, WAVEFORM_BARS_MAX)
    }
    // Width scales with bar count from 80 to 280 dp: 20 bars give 80, 58 give 280, 39 give 80 +
    // 19/38 × 200 = 180.
    val bubbleWidthDp = remember(barCount) {
        // 只让波形区跟随秒数变化，窄表达语音更短，长语音逐步变宽。
        val minBubbleDp = 80
        val maxBubbleDp = 280
        (minBubbleDp + (((barCount - WAVEFORM_BARS_MIN).toFloat() / (WAVEFORM_BARS_MAX - WAVEFORM_BARS_MIN).toFloat()) * (maxBubbleDp - minBubbleDp)))
            .roundToInt()
    }

    // Coroutines launched from clicks belong to this composition and are cancelled when the bubble
    // leaves it.
    val coroutineScope = rememberCoroutineScope()

    // 接收方自动下载语音文件到本地
    if (!isUserMe && fileId.isNotBlank() && !isPopup) {
        // Runs once per message, file and chat key; popups never start a download.
        LaunchedEffect(messageId, fileId, msg.chat_id) {
            autoDownloadVoiceFile(messageId, fileId, msg.chat_id)
        }
    }

    // Forwarded messages keep square top corners. enabled = !isPopup turns off both tap and long
    // press inside popups.
    Column(
        modifier = Modifier
            .clip(
                if (isForward) RoundedCornerShape(
                    0.dp,
                    0.dp,
                    12.dp.roundedScale(),
                    12.dp.roundedScale(),
                ) else RoundedCornerShape(12.dp.roundedScale())
            )
            .background(bubbleBgColor)
            .notIndicationCombinedClick(
                onClick = {
                    if (isSendFailed) {
                        // Taps are checked in order: send failure resends first, then transfer
                        // failure, then play/stop when idle, and cancel only while sending or
                        // transferring.
                        onResend(msg)
                    } else if (transferFailed) {
                        if (isUserMe) {
                            // 发送失败（用户自己发的语音下载失败 = 发送失败）
                            onResend(msg)
                        } else {
                            // 接收方：拉取失败，重新下载
                            coroutineScope.launch {
                                // Retry goes back through autoDownloadVoiceFile, which clears a
                                // leftover -1 before it downloads again.
                                autoDownloadVoiceFile(messageId, fileId, msg.chat_id)
                            }
                        }
                    } else if (!isSending && !showTransferring) {
                        coroutineScope.launch {
                            voiceTogglePlayAction(messageId, voicePayload, msg)
                        }
                    } else {
                        // 发送中或传输中点击
                        coroutineScope.launch {
                            voiceCancelUploadAction(voicePayload, messageId, msg)
                        }
                    }
                },
                onLongClick = onLongPress,
                enabled = !isPopup
            ).padding(12.dp.scale())
    ) {
        // 内容：播放按钮 + 波形
        Row(verticalAlignment = Alignment.CenterVertically) {
            VoiceActionButton(
                isSending = isSending,
                isSendFailed = isSendFailed,
                isTransferring = showTransferring,
                isTransferFailed = transferFailed,
                transferProgress = transferProgress.value,
                isPlaying = isPlayingThis,
                accentColor = playAccentColor
            )

            Spacer(Modifier.width(8.dp))

            Column {
                BubbleWaveformView(
                    samples = samples,
                    progress = if (isPlayingThis || (playback.messageId == messageId && playback.progressMs > 0L)) currentProgress else -1f,
                    accentColor = playAccentColor,
                    isUserMe = isUserMe,
                    barCount = barCount,
                    modifier = Modifier
                        .width(bubbleWidthDp.dp.scale())
                        .height(20.dp.scale())
                )

                Spacer(Modifier.height(2.dp))

                Row(
                    modifier = Modifier
                        .width(bubbleWidthDp.dp.scale()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = formatVoiceDuration(currentPlayedSeconds),
                        modifier = Modifier.widthIn(min = 34.dp.scale()),
                        color = if (isUserMe) appTheme.lightGray else appTheme.fontT5,
                        fontSize = 11.sp.scale(),
                        fontWeight = androidx.compose.ui.text.font.FontWeight.W400
                    )
                    // Unplayed dot: received message, media_status 0, not yet marked played by
                    // VoicePlaybackManager, not history and not in a popup.
                    if (!isUserMe && msg.media_status == 0 && !VoicePlaybackManager.hasPlayed(messageId) && notHistory && !isPopup) {
                        Canvas(modifier = Modifier.size(4.dp.scale())) {
                            drawCircle(color = theme.haloBlue)
                        }
                    }
                }
            }
        }

        // 状态图标
        Box(modifier = Modifier.align(Alignment.End)) {
            statusContent()
        }
    }
}

@Composable
private fun VoiceActionButton(
    isSending: Boolean,
    isSendFailed: Boolean,
    isTransferring: Boolean,
    isTransferFailed: Boolean,
    transferProgress: Float?,
    isPlaying: Boolean,
    accentColor: Color
) {
    Box(
        modifier = Modifier
            .size(40.dp.scale())
            .clip(CircleShape)
            .background(accentColor),
        contentAlignment = Alignment.Center
    ) {
        when {
            else -> if (isTransferring || isSending) {
                // A null progress becomes 2, and any value below 2 is raised to 2.
                DownloadProgressView(
                    modifier = Modifier,
                    progress = (transferProgress ?: 0f).coerceAtLeast(2f),
                    size = 40.dp.scale(),
                    backgroundColor = Color.Transparent,
                    progressWidth = 2.dp.scale(),
                    progressColor = Color.White,
                    crossColor = Color.White
                )
            } else {
                if (isPlaying) {
                    Image(
                        painter = painterResource(R.drawable.ic_voice_item_stop),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp.scale(), 22.dp.scale())
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.ic_voice_item_play),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp.scale(), 22.dp.scale())
                            .padding(horizontal = 4.dp.scale(), vertical = 3.dp.scale())
                    )
                }
            }
        }
    }
}

/**
 * 气泡内波形图
 */
@Composable
private fun BubbleWaveformView(
    samples: List<Int>,
    progress: Float,
    accentColor: Color,
    isUserMe: Boolean,
    barCount: Int,
    modifier: Modifier = Modifier
) {
    // Samples are compressed to barCount, divided by the largest value (at least 25, so quiet
    // clips are not stretched to full height), then raised to 0.58 to lift low bars. For example,
    // with max 200 a value of 50 gives 0.25^0.58 ≈ 0.45. Results are clamped to 0.1..1. With no
    // samples, every bar is flat at 0.15.
    val waveformHeights = remember(samples, barCount) {
        // 按柱数压缩原始波形并归一化，无波形时用固定高度占位
        val heights = if (samples.isEmpty()) {
            List(barCount) { 0.15f }
        } else {
            val compressed = WaveformUtil.compressWaveform(samples.toIntArray(), barCount)
            // If compression returns nothing, maxOrNull is null and 255 is used as the divisor.
            val maxValue = compressed.maxOrNull()?.coerceAtLeast(25) ?: 255
            compressed.map { v ->
                val normalized = (v.toFloat() / maxValue.toFloat()).toDouble()
                normalized.pow(0.58).toFloat().coerceIn(0.1f, 1f)
            }
        }
        smoothBubbleWaveformHeights(heights, BUBBLE_WAVEFORM_SMOOTH_RADIUS)
    }

    // Own bubbles fade the accent colour for unplayed bars; received bubbles use a fixed light
    // grey.
    val inactiveColor = if (isUserMe) {
        accentColor.copy(alpha = 0.3f)
    } else {
        Color(0xFFD0D0D0)
    }

    Canvas(modifier = modifier) {
        val barWidth = BUBBLE_WAVEFORM_BAR_WIDTH_DP.dp.toPx()
        // The leftover width is split evenly between bars, so the first bar touches the left edge
        // and the last touches the right. The gap becomes 0 when bars overflow or there is only
        // one bar.
        val gap = if (waveformHeights.size > 1) {
            ((size.width - (waveformHeights.size * barWidth)).coerceAtLeast(0f)) / (waveformHeights.size - 1)
        } else {
            0f
        }
        val maxHeight = size.height
        val minBarHeight = 1.dp.toPx()

        waveformHeights.forEachIndexed { index, rawHeight ->
            val barHeight = (rawHeight * maxHeight).coerceIn(minBarHeight, maxHeight)
            val x = index * (barWidth + gap)
            val y = maxHeight - barHeight
            // Bar i is coloured once i/size ≤ progress. With 40 bars and progress 0.5, bars 0..20
            // are coloured. Bar 0 is coloured for any progress of 0 or more.
            val color = if (progress >= 0f && index.toFloat() / waveformHeights.size <= progress) {
                accentColor
            } else {
                inactiveColor
            }

            drawRoundRect(
                color = color,
                topLeft = Offset(x, y),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f)
            )
        }
    }
}

private fun smoothBubbleWaveformHeights(
    source: List<Float>,
    radius: Int
): List<Float> {
    // An empty list, a single value or radius 0 or less comes back unchanged.
    if (source.isEmpty() || radius <= 0 || source.size == 1) return source
    // A moving average whose window is cut short at the ends: with radius 1, [0.2, 0.8, 0.2]
    // becomes [0.5, 0.4, 0.5]. Each result is clamped to 0.1..1.
    return source.mapIndexed { index, _ ->
        val start = (index - radius).coerceAtLeast(0)
        val end = (index + radius + 1).coerceAtMost(source.size)
        var sum = 0f
        var count = 0
        for (i in start until end) {
            sum += source[i]
            count++
        }
        (sum / count).coerceIn(0.1f, 1f)
    }
}

/**
 * Minutes are not zero-padded and seconds are two digits: 75 gives "1:15", 300 gives "5:00".
 */
private fun formatVoiceDuration(seconds: Long): String {
    val safeSeconds = seconds
    val mm = safeSeconds / 60
    val ss = safeSeconds % 60
    return "%d:%02d".format(mm, ss)
}

/**
 * 检测语音文件是否已在本地缓存。
 * 优先用 fileId 查询，查不到时再用 messageId 查询。
 */
private suspend fun voiceFileExistsLocally(messageId: String, fileId: String): Boolean {
    // Looks up files through the message manager of the user now logged in.
    val manager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager

    // 优先用 fileId 查询
    if (fileId.isNotBlank()) {
        // Lookup runs on IO. An exception counts as absent, and the file must exist and be
        // non-empty.
        val existsByFileId = withContext(Dispatchers.IO) {
            try {
                val pathResult = manager.getMediaFileByFileId(listOf(fileId))
                val filePath = pathResult?.data?.firstOrNull()?.file_path
                filePath != null && File(filePath).let { it.exists() && it.length() > 0L }
            } catch (_: Exception) {
                false
            }
        }
        // A miss by fileId falls through to the messageId lookup below.
        if (existsByFileId) return true
    }

    // 降级：用 messageId 查询
    if (messageId.isBlank()) return false
    // Exceptions here also count as absent.
    val file = withContext(Dispatchers.IO) {
        try {
            manager.getFileByClientMsgId(messageId)
        } catch (_: Exception) {
            null
        }
    }
    return file != null && file.exists() && file.length() > 0L
}

/**
 * 接收方自动下载语音文件。
 * - 已有本地缓存 → 清除传输状态并跳过
 * - 已有进行中的下载或已下载完成 → 跳过
 * - 否则触发下载，失败时把进度写为 -1
 */
internal suspend fun autoDownloadVoiceFile(messageId: String, fileId: String, chatId: String) {
    // Without a fileId there is nothing to download.
    if (fileId.isBlank()) return
    val manager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager

    // 检查本地缓存（拿最新状态）
    val exists = voiceFileExistsLocally(messageId, fileId)
    if (exists) {
        FileTransferProgressManager.remove(fileId)
        return
    }

    // 检查是否已有进行中的下载
    val currentProgress = FileTransferProgressManager.getProgress(fileId)?.value
    // Progress above 2 and below 100 counts as already in flight. Values from 0 to 2 do not block,
    // so a stalled start is tried again.
    if (currentProgress != null && currentProgress > 2f && currentProgress < 100f) return
    if (currentProgress == 100f) return // 已下载完成，本地应该会找到，跳过

    // Removes a -1 from an earlier failure before starting again.
    if (currentProgress == -1f) FileTransferProgressManager.remove(fileId) // 清除失败状态，避免残留 -1

    LogUtil.d(TAG, "[AutoDownload] start: msgId=$messageId, fileId=$fileId")

    // Downloads into this chat's sound folder on IO; an exception becomes null and is handled as a
    // failure.
    val downloadResult = withContext(Dispatchers.IO) {
        try {
            manager.mediaFileDownload(
                listOf(fileId),
                FilePathUtil.getChatSoundFolder(chatId)
            )
        } catch (e: Exception) {
            LogUtil.d(TAG, "[AutoDownload] exception: fileId=$fileId, error=${e.message}")
            null
        }
    }
    // A successful result writes no progress here. The bubble's check at 100 then finds the file.
    if (downloadResult?.isSuccess == true) {
        LogUtil.d(TAG, "[AutoDownload] sdk ok: fileId=$fileId")
    } else {
        // 失败：写 -1，让 UI 显示下载失败/重试按钮
        FileTransferProgressManager.update(fileId, -1f)
        // The -1 written just above is keyed by fileId, which matches the bubble's voiceFileId
        // whenever fileId is not blank, so the bubble shows the failure and retries on tap.
        LogUtil.d(TAG, "[AutoDownload] sdk failed: fileId=$fileId code=${downloadResult?.code}")
    }
}
