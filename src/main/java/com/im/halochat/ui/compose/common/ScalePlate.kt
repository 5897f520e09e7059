/*
 * Restyles a Material3 Slider as a ruler: the track draws a grey baseline, evenly spaced vertical
 * ticks and an active segment up to the thumb, and the thumb is a shadowed white circle.
 * ScalePlate passes tickCount to both the slider's steps and the track, so the snap points line up
 * with the drawn ticks. The track reads its value and range from SliderState, so it follows the
 * thumb as it moves. The caller owns the position and must feed each value from
 * onSliderPositionChange back in as sliderPosition.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.ranges.ClosedFloatingPointRange

/**
 * tickCount needs to be at least 2. For example, the default of 10 on 0..1 gives 8 steps, so the
 * slider snaps to multiples of 1/9.
 */
@Composable
fun ScalePlate(
    modifier: Modifier = Modifier,
    tickCount: Int = 10,
    disable: Boolean = false,
    sliderPosition: Float,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    activeColor: Color = Color(0xFF703EFF),
    inactiveColor: Color = Color(0xFFCCCCCC),
    onValueChangeFinished: () -> Unit,
    onSliderPositionChange: (Float) -> Unit,
) {
    Slider(
        value = sliderPosition,
        onValueChange = onSliderPositionChange,
        modifier = modifier,
        enabled = !disable,
        valueRange = valueRange,
        // Both ends count as ticks, so only the ones in between are steps
        steps = tickCount - 2,
        onValueChangeFinished = onValueChangeFinished,
        thumb = {
            CustomThumb()
        },
        track = { sliderState ->
            CustomTrack(disable, sliderState, activeColor, inactiveColor, tickCount)
        }
    )
}

/**
 * Two canvases are stacked in one box: the first draws the baseline and ticks, and the second
 * draws the active segment on top.
 */
@Composable
private fun CustomTrack(
    disable: Boolean = false,
    sliderState: SliderState,
    activeColor: Color = Color(0xFF703EFF),
    inactiveColor: Color = Color(0xFFCCCCCC),
    tickCount: Int = 10,
) {
    Box(
        modifier = Modifier
            .height(3.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Canvas(
            modifier = Modifier.matchParentSize()
        ) {
            drawLine(
                color = inactiveColor,
                start = Offset(0f, size.height / 2),
                end = Offset(size.width, size.height / 2),
                strokeWidth = 2.5.dp.toPx()
            )
            // For example, 10 ticks on a 900px track give a stepWidth of 100px, with ticks at 0,
            // 100 and so on up to 900.
            val stepWidth = size.width / (tickCount - 1)
            val tickPositions = (0 until tickCount).map { it * stepWidth }
            val currentPos = sliderState.value
            val totalRange = sliderState.valueRange.endInclusive - sliderState.valueRange.start
            // A zero-width range gives 0 instead of dividing by zero. Clamping keeps a value
            // outside the range on the track.
            val progress = if (totalRange > 0f) {
                ((currentPos - sliderState.valueRange.start) / totalRange).coerceIn(0f, 1f)
            } else {
                0f
            }
            // Ticks up to the current progress use the active color
            tickPositions.forEachIndexed { index, xPos ->
                val ratio = index / (tickCount - 1).toFloat()
                val tickColor =
                    if (ratio <= progress) {
                        activeColor
                    } else {
                        inactiveColor
                    }
                // Ticks reach 5dp above and below the 3dp box, so they stand out from the
                // baseline.
                drawLine(
                    color = if (disable) inactiveColor else tickColor,
                    start = Offset(xPos, -5.dp.toPx()),
                    end = Offset(xPos, size.height + 5.dp.toPx()),
                    strokeWidth = 2.dp.toPx()
                )
            }
        }
        // Progress is worked out again here in the same way as in the first canvas.
        Canvas(
            modifier = Modifier.matchParentSize()
        ) {
            val currentPos = sliderState.value
            val totalRange = sliderState.valueRange.endInclusive - sliderState.valueRange.start
            val progress = if (totalRange > 0f) {
                ((currentPos - sliderState.valueRange.start) / totalRange).coerceIn(0f, 1f)
            } else {
                0f
            }
            val progressX = progress * size.width
            drawLine(
                color = if (disable) inactiveColor else activeColor,
                start = Offset(0f, size.height / 2),
                end = Offset(progressX, size.height / 2),
                strokeWidth = 2.5.dp.toPx()
            )
        }
    }
}

/**
 * The shadow comes first in the modifier chain, so it sits under the border and the white fill.
 */
@Composable
private fun CustomThumb() {
    Box(
        modifier = Modifier
            .size(24.dp)
            .shadow(
                6.dp,
                CircleShape,
                ambientColor = Color.Black.copy(alpha = 0.3f),
                spotColor = Color.Black.copy(alpha = 0.3f)
            )
            .border(1.dp, Color(0x66A3A3A3), CircleShape)
            .background(Color.White, CircleShape)
    )
}
