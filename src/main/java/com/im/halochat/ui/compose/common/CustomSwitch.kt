/*
 * Draws a pill-shaped toggle on a Canvas whose background color and thumb position animate toward
 * targets picked from isChecked. The switch holds no checked state of its own. A click reports the
 * inverted value through onCheckedChange, and the switch only moves once the caller passes that
 * new value back in. A second overload maps a `checked` parameter onto the main one.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.ext.PreviewFunc

@Composable
fun PreviewCustomSwitch() = PreviewFunc{
    // Renders a checked instance at 40×24 dp, the size used in the thumb arithmetic example below.
    CustomSwitch(
        isChecked = true,
        onCheckedChange = {},
        modifier = Modifier.width(40.dp).height(24.dp)
    )
}

/** For callers that name the state `checked`; the same switch as the CustomSwitch below. */
@Composable
fun CustomSwitch(
    onCheckedChange: (Boolean) -> Unit,
    checked: Boolean,
    modifier: Modifier = Modifier
) = CustomSwitch(isChecked = checked, onCheckedChange = onCheckedChange, modifier = modifier)

/**
 * animationDuration is in milliseconds and drives both the color and the thumb animations.
 */
@Composable
fun CustomSwitch(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    checkedColor: Color = Color(0xFF703EFF),
    uncheckedColor: Color = Color.LightGray,
    thumbColor: Color = Color.White,
    animationDuration: Int = 300
) {
    val backgroundColor by animateColorAsState(
        targetValue = if (isChecked) checkedColor else uncheckedColor,
        animationSpec = tween(durationMillis = animationDuration)
    )

    // Fraction from 0f (left) to 1f (right) that scales the thumb's travel distance.
    val thumbPosition by animateFloatAsState(
        targetValue = if (isChecked) 1f else 0f,
        animationSpec = tween(durationMillis = animationDuration)
    )

    // Clipping to a 50% rounded shape keeps the click ripple inside the pill. The remember keys
    // rebuild the click lambda whenever isChecked or the callback changes, so it never inverts a
    // stale value.
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .clickable(
                onClick = remember(isChecked, onCheckedChange) {
                    { onCheckedChange(!isChecked) }
                }
            )
    ) {
        val width = size.width
        val height = size.height
        // Half the height makes both ends exact semicircles.
        val radius = height / 2

        // 背景
        drawRoundRect(
            color = backgroundColor,
            size = Size(width, height),
            cornerRadius = CornerRadius(radius),
            style = Fill
        )

        // 滑块
        val knobRadius = radius - 2.dp.toPx()
        val knobY = radius
        // Equals 2 dp in pixels, the gap between the thumb and the track edge.
        val padding = (height - 2 * knobRadius) / 2
        // At 40×24 px, radius 12 and knobRadius 10 give padding 2 and travel 40−20−4=16, so knobX
        // runs from 2 to 18.
        val knobX = padding + thumbPosition * (width - 2 * knobRadius - 2 * padding)

        // knobX is the thumb's left edge, so adding knobRadius gives its center.
        drawCircle(
            color = thumbColor,
            radius = knobRadius,
            center = Offset(knobX + knobRadius, knobY),
            style = Fill
        )
    }
}
