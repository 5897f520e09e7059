package com.im.halochat.ui.compose.common

import android.media.MediaPlayer
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Plays the file at mp3Path and colors the bars up to the current playback position. The player is
 * created lazily on the first tap.
 */
@Composable
fun AudioWaveformPlayer(
    // Input MP3 File Path
    mp3Path: String,
    // Configurable Appearance Parameters
    modifier: Modifier = Modifier,
    barCount: Int = 48, // Number of wave bars
    barWidth: Dp = 3.dp, // Width of each bar
    barSpacing: Dp = 2.dp, // Spacing between bars
    barMaxHeight: Dp = 36.dp, // Maximum height of bars
    cornerRadius: Dp = 20.dp, // Container corner radius
    // Color Parameters
    containerColor: Color = Color(0xFF6C63FF).copy(alpha = 0.12f), // Player background color
    borderColor: Color = Color(0xFF6C63FF), // Border color
    inactiveBarColor: Color = Color(0xFF6C63FF), // Inactive bar color (unplayed)
    activeBarColor: Color = Color(0xFF4CAF50), // Active bar color (played)
) {
    // Player State Variables
    var mediaPlayer by remember { mutableStateOf<MediaPlayer?>(null) } // MediaPlayer instance
    var isPlaying by remember { mutableStateOf(false) } // Playback status
    // Bar i counts as played when progress >= i / barCount. With 48 bars and progress 0.5, bars 0
    // to 24 are active, and bar 0 is active even at 0.
    var progress by remember { mutableStateOf(0f) } // Playback progress (0-1)
    var durationText by remember { mutableStateOf("00:00") } // Formatted duration text
    val scope = rememberCoroutineScope() // Coroutine scope for async operations

    // Generate Random Wave Heights
    val barHeights = remember(barCount, barMaxHeight) {
        // Heights are whole dp between a third of the max and the max. The default 36 dp gives 12
        // to 36 dp. They stay fixed across recompositions and are redrawn only when barCount or
        // barMaxHeight changes.
        List(barCount) {
            // Random heights between 1/3 of max height and max height
            (barMaxHeight.value.toInt() / 3..barMaxHeight.value.toInt()).random().dp
        }
    }

    // Progress Update Coroutine
    LaunchedEffect(isPlaying) {
        if (isPlaying) {
            scope.launch {
                // The player is read once, when the loop starts. If it is null, no progress is
                // tracked for this run.
                val player = mediaPlayer ?: return@launch
                // The loop ends as soon as the player stops, on pause or on completion. Resuming
                // flips isPlaying again, which restarts the effect.
                while (player.isPlaying) {
                    // Calculate progress ratio (0-1) between current position and total duration
                    progress = (player.currentPosition.toFloat() / player.duration).coerceIn(0f, 1f)
                    // This gives about ten progress updates per second.
                    delay(100) // Update interval in milliseconds
                }
            }
        }
    }

    // Release MediaPlayer Resources
    DisposableEffect(Unit) {
        // Releases the native player when the composable leaves composition. Clearing the
        // reference means a later tap builds a fresh player.
        onDispose {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    // Main Player Container
    Row(
        modifier = modifier
            .fillMaxWidth() // Full parent width
            .height(maxOf(24.dp + barMaxHeight, 56.dp)) // Adaptive height based on wave height
            .background(containerColor, RoundedCornerShape(cornerRadius)) // Background with rounded corners
            .border(1.dp, borderColor, RoundedCornerShape(cornerRadius)) // Border styling
            .padding(horizontal = 12.dp, vertical = 8.dp), // Inner padding
        verticalAlignment = Alignment.CenterVertically // Center-align children vertically
    ) {
        // Play/Pause Button
        IconButton(
            onClick = {
                if (isPlaying) {
                    // Pause playback
                    mediaPlayer?.pause()
                    // Pausing makes player.isPlaying false, so the progress loop exits on its next
                    // check.
                    isPlaying = false
                } else {
                    // Initialize MediaPlayer on first play
                    if (mediaPlayer == null) {
                        // Only one player is ever built, and later taps resume that same instance.
                        // prepare() runs synchronously on the click, before start().
                        mediaPlayer = MediaPlayer().apply {
                            setDataSource(mp3Path) // Set audio source file
                            prepare() // Prepare for playback
                            // Set duration text when prepared
                            setOnPreparedListener {
                                // Duration is in milliseconds. For 125000 ms, this gives 2 minutes
                                // and 125 % 60 = 5 seconds, shown as "02:05". Minutes are not
                                // wrapped into hours, so 3700000 ms shows as "61:40".
                                val minutes =
                                    TimeUnit.MILLISECONDS.toMinutes(duration.toLong())
                                val seconds =
                                    TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) % 60
                                durationText = String.format("%02d:%02d", minutes, seconds)
                            }
                            // Mark playback as finished on completion
                            setOnCompletionListener {
                                // Progress is forced to 1 so every bar turns active, since the
                                // loop can exit before sampling the final position.
                                isPlaying = false
                                progress = 1f
                            }
                        }
                    }
                    // Start or resume playback
                    mediaPlayer?.start()
                    // This is set after start(), so when the effect runs, player.isPlaying is
                    // already true and the loop begins.
                    isPlaying = true
                }
            },
            modifier = Modifier
                .size(36.dp)
                .background(borderColor, CircleShape) // Button styling
        ) {
            // Toggle between Star (playing) and Play icons
            Icon(
                imageVector = if (isPlaying) Icons.Filled.Star else Icons.Filled.PlayArrow,
                contentDescription = null,
                tint = Color.White
            )
        }

        Spacer(Modifier.width(12.dp)) // Horizontal spacer

        // Waveform Visualization Container
        Row(
            modifier = Modifier
                .weight(1f) // Take remaining space
                .height(barMaxHeight), // Fixed height based on maximum bar height
            horizontalArrangement = Arrangement.spacedBy(barSpacing), // Space between bars
            verticalAlignment = Alignment.CenterVertically // Center-align bars vertically
        ) {
            // Render each waveform bar
            barHeights.forEachIndexed { index, barHeight ->
                // Animate color transition between active/inactive states
                val barColor by animateColorAsState(
                    targetValue = if (progress >= index / barCount.toFloat()) activeBarColor else inactiveBarColor,
                    label = "barColor"
                )
                // The bar is clamped to the canvas height and centered vertically. A corner radius
                // equal to the bar width rounds both ends.
                Canvas(
                    modifier = Modifier
                        .width(barWidth)
                        .fillMaxHeight()
                ) {
                    // Calculate bar height in pixels
                    val barHeightPx = barHeight.toPx().coerceAtMost(size.height)
                    // Draw rounded rectangle with vertical centering
                    drawRoundRect(
                        color = barColor,
                        topLeft = Offset(
                            x = 0f, // Start at left edge
                            y = (size.height - barHeightPx) / 2 // Center vertically
                        ),
                        size = Size(
                            width = size.width,
                            height = barHeightPx
                        ),
                        cornerRadius = CornerRadius(size.width) // Rounded corners
                    )
                }
            }
        }

        Spacer(Modifier.width(12.dp)) // Horizontal spacer

        // Duration Display
        Text(
            text = durationText,
            color = borderColor,
            fontSize = 14.sp
        )
    }
}
