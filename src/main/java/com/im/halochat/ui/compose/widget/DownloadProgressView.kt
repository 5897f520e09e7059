/*
 * Draws a circular download indicator: a translucent filled circle, a small X in its centre and a
 * spinning arc whose sweep shows progress. The progress value is a percentage, clamped to 0..100
 * and mapped to 0..360 degrees of arc. An infinite transition rotates the arc's start angle once
 * per second, so the arc keeps spinning even when progress does not change.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * With progress 75 the arc sweeps 75 / 100 * 360 = 270 degrees.
 */
@PreviewLightDark
@Composable
fun PreviewDownloadProgressView() {
    DownloadProgressView(
        modifier = Modifier,
        progress = 75F
    )
}

/**
 * Any progress outside 0..100 is clamped, so -5 draws no arc and 150 draws a full ring.
 */
@Composable
fun DownloadProgressView(
    modifier: Modifier,
    progress: Float,
    size: Dp = 20.dp.scale(),
    backgroundColor: Color = LocalTheme.current.black,
    backgroundAlpha: Float = 0.4F,
    crossWidth: Dp = 1.dp.scale(),
    crossColor: Color = LocalTheme.current.white,
    progressWidth: Dp = 0.8F.dp.scale(),
    progressColor: Color = LocalTheme.current.white,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "RotationTransition")
    // drawArc measures 0 degrees at three o'clock, so starting at -90 puts the arc's head at
    // twelve o'clock. The Restart jump from 270 back to -90 lands on the same angle, so the loop
    // shows no visible jump.
    val rotation by infiniteTransition.animateFloat(
        initialValue = -90F,
        targetValue = 270F,
        animationSpec = infiniteRepeatable(animation = tween(durationMillis = 1000, easing = LinearEasing), repeatMode = RepeatMode.Restart),
        label = "InfiniteRotation"
    )

    // The canvas fills this box, which is why size.toPx() inside the draw block equals the canvas
    // edge length.
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        // drawOval with no size fills the whole canvas. At size 20dp the cross inset is 7.5dp, so
        // both lines run between 7.5dp and 12.5dp, making a 5dp-square X in the centre. The arc
        // inset is 2dp, giving a 16dp arc box at (2dp, 2dp).
        Canvas(modifier = Modifier.fillMaxSize(), onDraw = {
            // draw background
            drawOval(
                color = backgroundColor,
                alpha = backgroundAlpha
            )

            // draw cross, left top to right bottom
            val crossStrokeWidth = (7.5F * size / 20F).toPx()
            val crossWidthPx = crossWidth.toPx()
            val crossTo = size.toPx() - crossStrokeWidth
            drawLine(
                color = crossColor,
                start = Offset(crossStrokeWidth, crossStrokeWidth),
                end = Offset(crossTo, crossTo),
                strokeWidth = crossWidthPx,
                cap = StrokeCap.Round
            )

            // draw cross, right top to left bottom
            drawLine(
                color = crossColor,
                start = Offset(crossTo, crossStrokeWidth),
                end = Offset(crossStrokeWidth, crossTo),
                strokeWidth = crossWidth.toPx(),
                cap = StrokeCap.Round
            )

            // draw progress
            val startPlace = size / 10
            val startPlacePx = startPlace.toPx()
            val progressSize = size.toPx() - (2 * startPlacePx)
            drawArc(
                color = progressColor,
                startAngle = rotation,
                sweepAngle = ((progress.coerceIn(0F, 100F)) / 100F * 360F),
                useCenter = false,
                topLeft = Offset(startPlacePx, startPlacePx),
                size = Size(progressSize, progressSize),
                style = Stroke(width = progressWidth.toPx(), cap = StrokeCap.Round)
            )
        })
    }
}
