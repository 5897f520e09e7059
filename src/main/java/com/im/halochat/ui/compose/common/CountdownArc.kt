/*
 * Draws a countdown dial in the given box. The circle starts at 12 o'clock and is split into a
 * dashed arc for the elapsed share of totalTimeMs and a solid arc for what remains. A gray hand
 * runs from the center to the point where the two arcs meet. The draw lambda is remembered on
 * every input that shapes the drawing, so it is rebuilt only when one of them changes, and a
 * full-size Canvas inside the Box runs it.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import com.im.halochat.extension.dp2Px
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

@Composable
fun CountdownArc(
    totalTimeMs: Long,
    remainingTimeMs: Long,
    modifier: Modifier = Modifier,
    passedColor: Color = Color.Gray,
    remainingColor: Color = Color.Gray,
    strokeWidth: Float = 2f,
) {
    // The context is read only to convert the hand's 2dp inset to pixels.
    val context = LocalContext.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = false,
    ) {
        val onDraw: DrawScope.() -> Unit = remember(
            totalTimeMs, remainingTimeMs,
            passedColor, remainingColor,
            strokeWidth,
            context
        ) {
            draw@{
                // A non-positive total would divide by zero below, so nothing is drawn.
                if (totalTimeMs <= 0) return@draw
                // Elapsed angle based on total vs remaining
                val elapsed = (totalTimeMs - remainingTimeMs).coerceIn(0, totalTimeMs)
                // Example: total 60000, remaining 15000 gives elapsed 45000 and a sweep of 270
                // degrees.
                val sweep = (elapsed.toFloat() / totalTimeMs) * 360f

                // Determine square bounds for arc
                val diameter = min(size.width, size.height)
                // Centers the largest square in the canvas, so a 100x60 canvas gets a 60 square at
                // left 20, top 0.
                val left = (size.width - diameter) / 2
                val top = (size.height - diameter) / 2
                val rect = Rect(left, top, left + diameter, top + diameter)
                val arcStroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                // Dash intervals are 5 on and 5 off, in pixels.
                val dottedStroke = Stroke(
                    width = strokeWidth, cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f))
                )
                // Passed arc (dashed)
                drawArc(
                    color = passedColor,
                    startAngle = -90f,
                    sweepAngle = sweep,
                    useCenter = false,
                    topLeft = rect.topLeft,
                    size = rect.size,
                    style = dottedStroke
                )
                // Remaining arc (solid)
                val startRemain = -90f + sweep
                // Starts where the dashed arc ends and covers the rest of the circle, so the two
                // arcs join into a full ring.
                drawArc(
                    color = remainingColor,
                    startAngle = startRemain,
                    sweepAngle = 360f - sweep,
                    useCenter = false,
                    topLeft = rect.topLeft,
                    size = rect.size,
                    style = arcStroke
                )

                // Draw line from center to end angle
                val radians = Math.toRadians(startRemain.toDouble())
                val center = Offset(size.width / 2f, size.height / 2f)
                // The hand stops 2dp short of the arc's radius.
                val lineLen = min(size.width, size.height) / 2f - dp2Px(2, context)
                // Angle -90 points up because canvas y grows downward; with a sweep of 270 the
                // hand's angle is 180, pointing left.
                val endX = center.x + lineLen * cos(radians).toFloat()
                val endY = center.y + lineLen * sin(radians).toFloat()
                val endOffset = Offset(endX, endY)
                // The hand color is fixed gray, whatever colors are passed in.
                drawLine(
                    color = Color.Gray,
                    start = center,
                    end = endOffset,
                    strokeWidth = strokeWidth,
                    cap = StrokeCap.Round
                )
            }
        }
        Canvas(modifier = Modifier.fillMaxSize(), onDraw = onDraw)
    }
}
