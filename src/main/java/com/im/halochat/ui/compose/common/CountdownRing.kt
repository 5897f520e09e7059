/*
 * Draws a circular countdown: a full track ring, a coloured arc that grows clockwise from twelve
 * o'clock as the progress goes from 0 to 1, and the whole seconds left in the centre.
 * rememberCountdownController builds the Animatable and a CountdownController that drives it, and
 * returns both as a pair. CountdownRing takes them as separate arguments, reads progress to draw,
 * and calls start when tapped.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil
import kotlin.Pair

@Composable
fun CountdownRing(
    controller: CountdownController,
    progress: Animatable<Float, AnimationVector1D>,
    totalSeconds: Int,
    modifier: Modifier = Modifier.size(180.dp),
    strokeWidth: Dp = 12.dp,
    trackColor: Color = Color(0xFFE6E6E6),
    progressColor: Color = Color(0xFF4CAF50),
    showCenterText: Boolean = true
) {
    // Rounding up keeps the label on the current second. With totalSeconds 10 and progress 0.25,
    // (1 - 0.25) * 10 = 7.5 gives "8s", progress 0 gives "10s", and progress 1 gives "0s". The
    // lower bound stops the label going negative if progress passes 1.
    val remaining by remember(progress, totalSeconds) {
        derivedStateOf {
            ceil((1f - progress.value) * totalSeconds)
                .toInt()
                .coerceAtLeast(0)
        }
    }

    // Each tap restarts the countdown from zero, because start first snaps progress back to 0.
    Box(
        modifier = modifier
            .clickable { controller.start() },
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.matchParentSize()) {
            val stroke = Stroke(
                width = strokeWidth.toPx(),
                cap = StrokeCap.Round
            )

            // The arcs use the shorter side and are centred in the other one, so a non-square
            // modifier still draws a circle rather than an oval.
            val diameter = size.minDimension
            val topLeft = Offset(
                (size.width - diameter) / 2,
                (size.height - diameter) / 2
            )
            val arcSize = Size(diameter, diameter)

            drawArc(
                color = trackColor,
                startAngle = -90f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = stroke
            )

            // Drawn after the track so it paints over it. For example, progress 0.5 sweeps 180
            // degrees, ending at six o'clock.
            drawArc(
                color = progressColor,
                startAngle = -90f,
                sweepAngle = 360f * progress.value,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = stroke
            )
        }

        if (showCenterText) {
            Text(
                text = "${remaining}s",
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}

@Composable
fun rememberCountdownController(
    totalSeconds: Int,
    onFinish: () -> Unit = {}
): Pair<Animatable<Float, AnimationVector1D>, CountdownController> {
    val progress = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    // Created only once, so this controller keeps the totalSeconds and onFinish from the first
    // composition, even if later calls pass different values.
    val controller = remember {
        CountdownController(
            scope = scope,
            progress = progress,
            totalSeconds = totalSeconds,
            onFinish = onFinish
        )
    }

    return progress to controller
}
