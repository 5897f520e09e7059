package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun CircularPercentageView(
    percent: Float, // 圆形进度百分比，范围 0 到 100
    modifier: Modifier,
    color: Color, // 圆形进度的颜色
    trackColor: Color, // 轨道颜色
    strokeWidth: Dp, // 圆环宽度
    brush: Brush?, // 渐变
) {
    // The 100dp size is chained after the caller's modifier, so a size the caller already set
    // takes precedence.
    Box(
        modifier = modifier.size(100.dp),
        contentAlignment = Alignment.Center
    ) {
        // 背景轨道
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawCircle(
                color = trackColor,
                style = Stroke(width = strokeWidth.toPx())
            )
        }

        // 圆形进度条
        Canvas(modifier = Modifier.fillMaxSize()) {
            // For example, percent 25 gives 90 degrees, a quarter wedge; a negative percent sweeps
            // counterclockwise.
            val angle = (percent / 100f) * 360f // 按百分比转换成角度
            // A non-null brush takes priority and color is then ignored; both branches draw the
            // same wedge.
            if (brush != null) {
                drawArc(
                    brush = brush,
                    startAngle = -90f, // 从正上方开始
                    sweepAngle = angle, // 根据百分比绘制
                    useCenter = true, // 使用中心点绘制为填充效果
                    style = Fill
                )
            } else {
                drawArc(
                    color = color,
                    startAngle = -90f, // 从正上方开始
                    sweepAngle = angle, // 根据百分比绘制
                    useCenter = true, // 使用中心点绘制为填充效果
                    style = Fill
                )
            }

        }


    }
}
