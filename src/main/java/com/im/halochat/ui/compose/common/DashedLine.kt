/*
 * Draws a vertical dashed line down the horizontal middle of its canvas, from the top edge to the
 * bottom, in the theme's light gray by default.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

@Composable
fun DashedLine(
    modifier: Modifier = Modifier,
    color: Color = LocalTheme.current.lightGray,
    dashLength: Float = 8.dp.value,
    gapLength: Float = 8.dp.value,
    thickness: Float = 2.dp.value
) {
    Canvas(modifier = modifier) {
        drawLine(
            color = color,
            start = Offset(x = size.width / 2, y = 0f),
            end = Offset(x = size.width / 2, y = size.height),
            strokeWidth = thickness,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength, gapLength), 0f)
        )
    }
}
