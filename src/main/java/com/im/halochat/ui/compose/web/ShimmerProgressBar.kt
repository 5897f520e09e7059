package com.im.halochat.ui.compose.web

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect

/**
 * progress is a fraction of the canvas width. At 0 the clip is empty and nothing draws.
 */
@Composable
fun ShimmerProgressBar(

    progress: Float,
    modifier: Modifier = Modifier,
    barColor: Color = Color(0xFF4F46E5),
    shimmerColor: Color = Color.White.copy(alpha = 0.8f)
) {
    // 1. Animate the shimmer position
    val infiniteTransition = rememberInfiniteTransition(label = "shimmer")
    // Restart jumps back to 0 after each 1000 ms sweep, so the shimmer always moves left to right.
    val shimmerTranslate by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmerTranslate"
    )

    // 2. The Canvas that draws the bar, clipped to the progress percentage
    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height

        // Calculate how wide the actual progress bar is right now
        val progressWidth = width * progress

        // Clip so the bar and shimmer only show within the progress width
        clipRect(left = 0f, top = 0f, right = progressWidth, bottom = height) {

            // 1. Draw the base bar
            drawRect(
                color = barColor,
                size = size
            )

            // 2. Draw the Shimmer effect on top
            val shimmerWidth = width * 0.3f // Shimmer width
            // The highlight centre runs from 0 to progressWidth each cycle, so a shorter bar gets
            // a slower sweep. For example, width 200 and progress 0.5 give progressWidth 100, and
            // centre 50 at shimmerTranslate 0.5.
            val shimmerPos = progressWidth * shimmerTranslate

            // The gradient spans the centre ± half the band (20 to 80 above) and is transparent
            // beyond it. It is drawn after the base bar so it sits on top.
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color.Transparent,
                        shimmerColor,
                        Color.Transparent
                    ),
                    start = Offset(shimmerPos - (shimmerWidth / 2), 0f),
                    end = Offset(shimmerPos + (shimmerWidth / 2), 0f)
                ),
                topLeft = Offset.Zero,
                size = size
            )
        }
    }
}
