/*
 * Renders the voice-message recording card for a chat screen, plus a bottom-aligned dialog about
 * the voice draft. VoiceRecordPanel reads recording state, duration, waveform samples and
 * preview-playback fields from BaseChatViewModel. It turns taps into view-model calls (pause,
 * resume, start or pause preview) or into the caller's onDelete and onSend callbacks. WaveformView
 * draws the samples on a Canvas in one of two ways: a right-anchored scrolling strip while
 * recording, or otherwise the whole clip resampled to the available width, with bars up to the
 * playback fraction coloured during preview. formatDuration builds the m:ss label, and
 * VoiceRecordExitDialog only reports which of its buttons, or the area outside the card, was
 * tapped.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.compose.chat.viewmodel.VoiceRecordingState
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.pow

/**
 * Shared tag for every LogUtil.d call in this file, so the "[Record]" click traces can be filtered
 * together.
 */
private const val TAG = "VoiceRecordPanel"
private const val WAVEFORM_BAR_COUNT = 60

private val PanelBorderColor = Color(0x99FFFFFF) // Component-card inner border (semi-transparent white)

/**
 * The three states of the record card:
 *
 * PAUSED:     Play button + time (inserted before waveform) +
 *             Left: Delete | Middle: Resume | Right: Send
 *
 * RECORDING:  Blinking dot + time (inserted before waveform) +
 *             Left: Delete | Middle: Pause | Right: Send
 *
 * PREVIEWING: Play/Pause button + time (inserted before waveform) +
 *             Left: Delete | Middle: Resume | Right: Send
 *
 * The Resume button is dimmed while the maximum length is reached or a call is in progress.
 */
@Composable
fun VoiceRecordPanel(
    vm: BaseChatViewModel,
    navBottomHeight: Int = 0,
    onDelete: () -> Unit,
    onSend: () -> Unit,
) {
    // These values feed this composition's layout. The click handlers below read vm fields again
    // at tap time, so their log lines show current values rather than these copies.
    val recordingState = vm.voiceRecordingState
    val durationMs = vm.recordDurationMs
    val samples = vm.recordWaveformSamples
    val playProgressMs = vm.previewProgressMs
    val playIsPlaying = vm.previewPlaying
    val isRecordingMaxReached = vm.isRecordingMaxReached

    val ctx = LocalContext.current
    val halofun = LocalTheme.current

    // Seeded from CallManager on first composition and held in remembered state, so the polling
    // loop below can update it across recompositions.
    var isCallInProgress by remember { mutableStateOf(CallManager.getInstance().callData != null) }

    // Keyed on vm.isVoiceRecording, so each change cancels the running loop and restarts the
    // effect. While the key is true, the call flag is re-read every 400 ms so a call that starts
    // mid-recording dims Resume. When the key is false the effect returns at once and the last
    // polled value is kept.
    LaunchedEffect(vm.isVoiceRecording) {
        if (!vm.isVoiceRecording) return@LaunchedEffect
        while (isActive) {
            isCallInProgress = CallManager.getInstance().callData != null
            delay(400)
        }
    }

    // Affects only the middle button's alpha in PAUSED and PREVIEWING; the click handler checks
    // the call flag separately.
    val resumeEnabled = !isRecordingMaxReached && !isCallInProgress

    // The label counts playback position only while a preview is actually playing; in all other
    // cases, including a paused preview, it shows the recorded length. Example: 4200 ms into a
    // 9000 ms clip shows 0:05 during playback and 0:09 once paused.
    val displayMs = if (recordingState == VoiceRecordingState.PREVIEWING && playIsPlaying) {
        playProgressMs
    } else {
        durationMs
    }
    val durationText = formatDuration(displayMs)

    // One shape is reused for the card's shadow and clip and for the inner bar's border and clip,
    // so all the outlines share the same corner radius.
    val panelShape = RoundedCornerShape(44.dp.roundedScale())

    Column(modifier = Modifier.fillMaxWidth().padding(12.dp.scale())) {
        // ── Three-state component card ─────────────────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(1.dp, panelShape)
                .clip(panelShape)
                .background(halofun.halo_bg_secondary)
                .padding(
                    horizontal = 16.dp.scale(),
                    vertical = 16.dp.scale()
                ),
        ) {
            // ─── Item 1: Control bar ─────────────
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = PanelBorderColor,
                        shape = panelShape
                    )
                    .clip(panelShape)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color(0xFFF8F8F8),
                                Color.White
                            )
                        )
                    )
                    .padding(
                        horizontal = 10.dp.scale(),
                        vertical = 10.dp.scale()
                    ),
            ) {
                // The icon and time take their natural width, and the waveform gets weight(1f) so
                // it fills whatever width is left in the bar.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ── Display left icon based on state ───────────────────────────────
                    when (recordingState) {
                        // ── Recording: blinking dot + time ───────────────────────────────
                        VoiceRecordingState.RECORDING -> {
                            Box(
                                modifier = Modifier.padding(8.dp.scale()),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Padding around the 8 dp dot lines the dot up with the 24 dp
                                // icons used in the other two states.
                                RecordingIndicatorDot()
                            }
                            Spacer(Modifier.width(2.dp))
                            // The minimum width keeps the waveform's left edge from shifting as
                            // the time text changes width.
                            Text(
                                text = durationText,
                                modifier = Modifier.widthIn(38.dp.scale()),
                                color = halofun.fontColor,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // ── Paused: play button + time ───────────────────────────────
                        VoiceRecordingState.PAUSED -> {
                            Box(
                                modifier = Modifier
                                    .size(24.dp.scale())
                                    .notIndicationClick {
                                        // In PAUSED the play icon starts preview playback of what
                                        // has been recorded so far; the panel then simply renders
                                        // whatever state the view model reports.
                                        vm.startPreviewPlayback()
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                HaloImageView(
                                    ImageSource.DrawableRes(R.drawable.ic_voice_small_play),
                                    modifier = Modifier.size(24.dp.scale()),
                                )
                            }
                            Spacer(Modifier.width(2.dp))
                            Text(
                                text = durationText,
                                modifier = Modifier.widthIn(38.dp.scale()),
                                color = halofun.fontColor,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // ── Preview: play/pause button + time ───────────────────────────────
                        VoiceRecordingState.PREVIEWING -> {
                            Box(
                                modifier = Modifier
                                    .size(24.dp.scale())
                                    .notIndicationClick {
                                        // The toggle decides using playIsPlaying as read at
                                        // composition, matching the icon drawn below.
                                        if (playIsPlaying) vm.pausePreviewPlayback()
                                        else vm.startPreviewPlayback()
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The icon follows playIsPlaying: pause artwork while audio plays,
                                // play artwork otherwise.
                                HaloImageView(
                                    ImageSource.DrawableRes(
                                        if (playIsPlaying) R.drawable.ic_voice_small_puse else R.drawable.ic_voice_small_play
                                    ),
                                    modifier = Modifier.size(24.dp.scale()),
                                )
                            }
                            Spacer(Modifier.width(2.dp))
                            Text(
                                text = durationText,
                                modifier = Modifier.widthIn(38.dp.scale()),
                                color = halofun.fontColor,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.Medium
                            )
                        }
                        else -> {}
                    }
                    Spacer(Modifier.width(12.dp.scale()))
                    // -1 is the value WaveformView treats as "no playback", so no bar is coloured
                    // as played outside PREVIEWING. In preview, 3000 ms of a 12000 ms clip gives
                    // 0.25. A zero duration gives 0 instead of dividing by zero.
                    val progressFraction = when (recordingState) {
                        VoiceRecordingState.PREVIEWING -> {
                            if (durationMs > 0) playProgressMs.toFloat() / durationMs.toFloat() else 0f
                        }

                        else -> -1f
                    }
                    // isRecording selects the right-anchored scrolling layout; every other state,
                    // preview included, uses the resampled full-clip layout.
                    WaveformView(
                        samples = samples,
                        progress = progressFraction,
                        isRecording = recordingState == VoiceRecordingState.RECORDING,
                        modifier = Modifier
                            .weight(1f)
                            .height(32.dp.scale()),
                    )
                }
            }

            Spacer(Modifier.height(20.dp.scale()))

            // ─── Item 2: Control buttons ────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Delete
                Box(
                    modifier = Modifier
                        .size(44.dp.scale())
                        .clip(CircleShape)
                        .background(Color.White)
                        .notIndicationClick {
                            // Reads vm fields at tap time, so the log shows the state when the tap
                            // happened, not when the panel last recomposed.
                            LogUtil.d(
                                TAG,
                                "[Record] delete clicked, duration=${vm.recordDurationMs}ms, state=${vm.voiceRecordingState.name}"
                            )
                            // Gives a 100 ms haptic pulse before handing over; -1 is
                            // VibrationEffect.DEFAULT_AMPLITUDE. The panel changes nothing in the
                            // view model here, because discarding the draft is left to onDelete.
                            val vibrator =
                                ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            vibrator.vibrate(VibrationEffect.createOneShot(100, -1))
                            onDelete()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_voice_delete),
                        modifier = Modifier.size(24.dp.scale()),
                    )
                }

                // Place the middle button based on state
                when (recordingState) {
                    // RECORDING shows pause, while PAUSED and PREVIEWING show resume. Any other
                    // state draws no middle button, and SpaceBetween then pushes Delete and Send
                    // to the two ends of the row.
                    VoiceRecordingState.RECORDING -> {
                        Box(
                            modifier = Modifier
                                .size(44.dp.scale())
                                .clip(CircleShape)
                                .background(Color.White)
                                .notIndicationClick {
                                    LogUtil.d(
                                        TAG,
                                        "[Record] pause clicked, duration=${vm.recordDurationMs}ms"
                                    )
                                    // Only asks the view model to pause. The switch to the resume
                                    // button happens when voiceRecordingState changes and the
                                    // panel recomposes.
                                    vm.pauseVoiceRecording()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            HaloImageView(
                                ImageSource.DrawableRes(R.drawable.ic_voice_stop),
                                modifier = Modifier.size(24.dp.scale()),
                            )
                        }
                    }

                    VoiceRecordingState.PAUSED,
                    VoiceRecordingState.PREVIEWING -> {
                        // The button stays clickable when dimmed to 40% alpha; in the call case
                        // the tap is answered with a toast instead of a resume.
                        Box(
                            modifier = Modifier
                                .size(44.dp.scale())
                                .clip(CircleShape)
                                .background(Color.White)
                                .alpha(if (!resumeEnabled) 0.40f else 1f)
                                .notIndicationClick {
                                    LogUtil.d(
                                        TAG,
                                        "[Record] resume clicked, maxReached=${vm.isRecordingMaxReached}, callInProgress=$isCallInProgress, duration=${vm.recordDurationMs}ms"
                                    )
                                    // In a call: tap shows a Toast instead of resuming.
                                    if (isCallInProgress) {
                                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_voice_call_in_progress))
                                        return@notIndicationClick
                                    }
                                    // Reached only when the polled call flag is false; the call to
                                    // the view model is made as is, without checking
                                    // isRecordingMaxReached here.
                                    vm.resumeVoiceRecording()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            HaloImageView(
                                ImageSource.DrawableRes(R.drawable.ic_voice_sotp),
                                modifier = Modifier.size(24.dp.scale()),
                            )
                        }
                    }

                    else -> {}
                }

                // Send
                Box(
                    modifier = Modifier
                        .size(44.dp.scale())
                        .clip(CircleShape)
                        .background(Color.White)
                        .notIndicationClick {
                            // Logs the length and sample count at tap time, then leaves sending,
                            // and any cleanup of the recording, to onSend.
                            LogUtil.d(
                                TAG,
                                "[Record] send clicked, duration=${vm.recordDurationMs}ms, samples=${vm.recordWaveformSamples.size}"
                            )
                            onSend()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_voice_send),
                        modifier = Modifier.size(24.dp.scale()),
                    )
                }
            }

            Spacer(Modifier.height(16.dp.scale()))
        }

        // ─── Item 3: Bottom offset ─────────────
        Spacer(modifier = Modifier.height(navBottomHeight.dp))
    }
}

/** Blinking solid dot shown while recording. */
@Composable
private fun RecordingIndicatorDot() {
    // Alpha runs linearly from 1 to 0 over 800 ms and then back, so one full blink takes 1.6 s and
    // repeats for as long as the dot is composed.
    val infiniteTransition = rememberInfiniteTransition(label = "recording_dot")
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "dot_alpha",
    )
    // A radius of half the smaller side fills the 8 dp square exactly; alpha is applied per frame
    // from the transition.
    Canvas(modifier = Modifier.size(8.dp.scale())) {
        drawCircle(
            color = Color(0xFF00B600),
            radius = size.minDimension / 2,
            alpha = alpha,
        )
    }
}

/**
 * Draws amplitude samples as fixed-width bars spaced evenly across the canvas. The number of bars
 * depends only on the width, so the layout stays the same however many samples arrive. samples are
 * treated as 0..255 levels, and progress is a 0..1 fraction, or negative for no playback.
 */
@Composable
private fun WaveformView(
    samples: List<Int>,
    progress: Float,
    isRecording: Boolean,
    modifier: Modifier = Modifier,
) {
    val halofun = LocalTheme.current
    // Unplayed bars use fillColor; bars at or before the preview position use playedColor.
    val fillColor = halofun.recordingHint
    val playedColor = halofun.zise

    Canvas(modifier = modifier) {
        // Each bar occupies barW plus a gap, so bar positions step by 6 dp.
        val barW = 2.dp.toPx()
        val gap = 4.dp.toPx()
        val barStep = barW + gap
        // The added gap accounts for the last bar needing no trailing space. Example: a 200 dp
        // wide canvas gives (200 + 4) / 6 = 34 bars. A zero-width canvas still yields 1 bar.
        val barCount = ((size.width + gap) / barStep).toInt().coerceAtLeast(1)
        val canvasHeight = size.height

        val bars: List<Int>
        val startOffset: Float

        // While recording, the newest samples sit at the right edge and older ones slide off the
        // left.
        if (isRecording) {
            // Recording: anchor right, waveform scrolls left.
            // 1. Take the last barCount samples (newest at the right).
            // 2. Anchor right: x starts at (barCount - bars.size) * barStep, scrolling left as count increases.
            val srcList = samples
            // Only the newest barCount samples are kept; a shorter list is used whole. Example: 10
            // samples with 34 slots give a startOffset of 24 * 6 = 144 dp, so the bars occupy the
            // right side. Once samples exceed 34, the offset is 0 and the strip scrolls.
            bars = if (srcList.size > barCount) {
                srcList.subList(srcList.size - barCount, srcList.size)
            } else {
                srcList
            }
            // Anchor right: empty-slot width on the left, waveform filled from the right.
            startOffset = (barCount - bars.size) * barStep
        } else {
            // Pause/preview: display the full waveform compressed/expanded to barCount bars.
            startOffset = 0f
            // No samples gives barCount zero amplitudes, which the drawing loop renders as a flat
            // row of small dots.
            bars = when {
                samples.isEmpty() -> List(barCount) { 0 }
                samples.size <= barCount -> {
                    // When there are fewer samples than bars, the clip is stretched by repeating
                    // samples. Example: 17 samples over 34 bars give ratio 0.5, so indices run
                    // 0,0,1,1,... and each sample fills two bars.
                    val repeatRatio = samples.size.toFloat() / barCount
                    List(barCount) { i ->
                        samples[(i * repeatRatio).toInt().coerceIn(0, samples.lastIndex)]
                    }
                }
                else -> {
                    // When there are more samples than bars, each bar takes the loudest sample in
                    // its slice. Example: 100 samples over 34 bars give ratio about 2.94, so bar 0
                    // covers samples 0..1 and bar 1 covers 2..4. Because the ratio exceeds 1,
                    // every slice holds at least one sample, so maxOf always has input; the
                    // coerceAtMost keeps the last slice inside the list.
                    val stepRatio = samples.size.toFloat() / barCount
                    List(barCount) { i ->
                        val s = (i * stepRatio).toInt()
                        val e = ((i + 1) * stepRatio).toInt().coerceAtMost(samples.size)
                        (s until e).maxOf { samples[it] }
                    }
                }
            }
        }

        // Bars are laid out left to right from startOffset, one barStep apart.
        bars.forEachIndexed { i, amp ->
            val normalizedAmp = (amp.coerceIn(0, 255) / 255f * 1.5f).coerceIn(0f, 1f)
            // Amplitudes are clamped to 0..255 and scaled by 1.5, so 170 or more saturates. The
            // 0.45 power then lifts quiet levels, with a 3% floor. Example: 34 gives 0.2, then
            // about 0.485, which on a 32 dp canvas is about 17.8 dp tall after the 1.15 factor.
            val amp01 = normalizedAmp.toDouble().pow(0.45).toFloat().coerceIn(0.03f, 1f)
            // The 1.15 boost makes loud bars reach full height sooner, and the cap keeps them
            // inside the canvas.
            val barH = (amp01 * canvasHeight * 1.15f).coerceAtMost(canvasHeight)
            val left = startOffset + i * barStep
            val right = left + barW
            // Bar i counts as played when i / bars.size is at most progress. Example: 34 bars at
            // progress 0.5 colour bars 0..17, which is 18 bars. At progress 0 the first bar is
            // already coloured, while negative progress colours none.
            val isPlayed = progress >= 0f && (i.toFloat() / bars.size) <= progress
            val dotColor = if (isPlayed) playedColor else fillColor

            // Bars at or below about one bar width tall are drawn as a centred dot of diameter
            // barW. Silence (amp 0, about 1.1 dp on a 32 dp canvas) therefore shows as a dot
            // rather than a sliver.
            if (barH <= barW * 1.05f) {
                drawCircle(
                    color = dotColor,
                    radius = barW / 2f,
                    center = Offset((left + right) / 2f, canvasHeight / 2f)
                )
            } else {
                // Taller bars become vertically centred pills whose corner radius of half the
                // width rounds both ends fully.
                val safeH = barH.coerceAtLeast(barW)
                val safeTop = (canvasHeight - safeH) / 2f
                drawRoundRect(
                    color = dotColor,
                    topLeft = Offset(left, safeTop),
                    size = Size(barW, safeH),
                    cornerRadius = CornerRadius(barW / 2f)
                )
            }
        }
    }
}

/**
 * Rounds any partial second up and clamps to 1..300 s, so the label never goes past 5:00.
 * Examples: 1 ms shows 0:01, 61500 ms shows 1:02, 400000 ms shows 5:00, and 0 or a negative value
 * shows 0:00.
 */
private fun formatDuration(ms: Long): String {
    val totalSec = if (ms <= 0) 0L else (kotlin.math.ceil(ms / 1000.0).toLong()).coerceIn(1L, 300L)
    val m = totalSec / 60
    val s = totalSec % 60
    // %02d pads seconds to two digits, while minutes are unpadded.
    return String.format("%d:%02d", m, s)
}

/**
 * Bottom-aligned dialog asking about the voice draft, with a pause button and a cancel button.
 * Tapping outside the card dismisses it.
 */
@Composable
fun VoiceRecordExitDialog(
    onDismiss: () -> Unit,
    onPause: () -> Unit,
    onCancel: () -> Unit,
) {
    // The theme is read once for the card background and text colours.
    val halofun = LocalTheme.current
    // Turning off the platform default width lets the content span the whole window, so the card
    // can reach both side paddings.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // This full-window layer catches taps outside the card and reports them through onDismiss.
        // The card below swallows its own taps so they do not reach this handler.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp.scale())
                .clickable(interactionSource = null, indication = null) { onDismiss() },
            contentAlignment = Alignment.BottomCenter
        ) {
            // Title + button card
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .notIndicationClick { } // Prevent click penetration
                    .shadow(1.dp, RoundedCornerShape(34.dp.roundedScale()))
                    .clip(RoundedCornerShape(34.dp.roundedScale()))
                    .background(halofun.halo_bg_secondary_80)
                    .padding(horizontal = 24.dp.scale(), vertical = 28.dp.scale()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is centred with extra side padding so wrapped lines stay clear of the
                // card edges.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_voice_draft_save_title),
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = halofun.fontT1,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(20.dp))
                // Calls only onPause; the dialog does not close itself, so the caller decides
                // whether to hide it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp.scale())
                        .clip(RoundedCornerShape(24.dp.roundedScale()))
                        .background(Color(0x0F000000))
                        .clickable { onPause() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        LanguageUtils.getUiString(R.string.a_voice_draft_pause),
                        color = halofun.fontT1,
                        fontSize = 17.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                }
                Spacer(Modifier.height(12.dp))

                // Calls only onCancel and uses the theme's red font colour; as with pause, hiding
                // the dialog is up to the caller.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp.scale())
                        .clip(RoundedCornerShape(24.dp.roundedScale()))
                        .background(Color(0x0F000000))
                        .clickable { onCancel() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_cancel),
                        color = halofun.fontRed,
                        fontSize = 17.sp.scale(),
                        fontWeight = FontWeight.W600,
                    )
                }
            }
        }
    }
}
