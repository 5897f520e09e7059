/*
 * Draws an animated on/off toggle on a Canvas: the track colour and a 0-to-1 thumb position each
 * animate toward the value chosen by isChecked, and the draw block turns that position into a
 * sliding pill-shaped thumb. The switch holds no state of its own; a tap only reports the opposite
 * of isChecked through onCheckedChange, so the caller must store the new value and pass it back,
 * as the preview does.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.ext.PreviewFunc

@Preview(showBackground = true)
@Composable
fun PreviewCustomSwitch2() {
    PreviewFunc {
        var checked by remember { mutableStateOf(false) }
        CustomSwitch2(
            isChecked = checked,
            onCheckedChange = { checked = it },
        )
    }
}

@Composable
fun CustomSwitch2(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    checkedColor: Color = Color(0xFF703EFF),
    uncheckedColor: Color = Color.LightGray,
    thumbColor: Color = Color.White,
    animationDuration: Int = 300
) {
    // Both animations restart toward the new target whenever isChecked changes, so colour and
    // thumb move together over animationDuration milliseconds.
    val trackColor by animateColorAsState(
        targetValue = if (isChecked) checkedColor else uncheckedColor,
        animationSpec = tween(durationMillis = animationDuration)
    )

    val thumbPosition by animateFloatAsState(
        targetValue = if (isChecked) 1f else 0f,
        animationSpec = tween(durationMillis = animationDuration)
    )

    // The Canvas has no size of its own, so its width and height come from the modifier the caller
    // passes.
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .clickable { onCheckedChange(!isChecked) }
    ) {
        val width = size.width
        val height = size.height
        val cornerRadius = height / 2f

        // 绘制轨道
        drawRoundRect(
            color = trackColor,
            size = Size(width, height),
            cornerRadius = CornerRadius(cornerRadius)
        )

        // The 2dp insets leave a gap between thumb and track ends; minX and maxX are the thumb
        // centre's two end positions, and thumbPosition interpolates between them.
        val thumbRadius = (height - 4.dp.toPx()) / 2f
        val minX = thumbRadius + 2.dp.toPx()
        val maxX = width - thumbRadius - 2.dp.toPx()
        val centerX = minX + (maxX - minX) * thumbPosition
        val centerY = cornerRadius

        // The thumb is a pill 6dp wider than half the track and 4dp shorter than it, so its top
        // sits exactly 2dp below the track's top edge.
        val thumbWidth = width / 2f + 6.dp.toPx()
        val thumbHeight = height - 4.dp.toPx()
        val cornerRadiusAtThumb = thumbHeight / 2f

        // The ±8dp shift follows the animated thumbPosition, from +8dp at 0 to -8dp at 1. With density
        // 1, width 50 and height 30, checked gives left 11.5 and right 42.5, and unchecked gives
        // left 7.5 and right 38.5.
        val realLeft = centerX - thumbWidth / 2f + 8.dp.toPx() * (1f - 2f * thumbPosition)

        drawRoundRect(
            color = thumbColor,
            topLeft = Offset(realLeft, centerY - thumbHeight / 2),
            size = Size(thumbWidth, thumbHeight),
            cornerRadius = CornerRadius(cornerRadiusAtThumb)
        )
    }
}
