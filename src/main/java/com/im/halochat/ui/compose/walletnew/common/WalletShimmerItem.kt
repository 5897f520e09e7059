/*
 * Draws a loading placeholder row with a circular block and a flexible rounded block, both painted
 * with the same moving gradient brush. An infinite transition animates a float from 0 to 1000 over
 * 1200 ms with linear easing and then restarts. Because the brush is built from the current value,
 * it is recreated on every recomposition. The gradient covers 200 px horizontally, starting at the
 * animated position, so the fainter middle color sweeps from left to right. The sizes of both
 * blocks pass through scale(), but the spacer, the padding and the corner radius do not.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toOffset

import com.im.halochat.ui.compose.ext.scale

/**
 * Hiệu ứng skeleton/shimmer cho loading.
 */
@Composable
fun WalletShimmerItem() {
    // The first and last stops match, and the default clamp mode extends them outside the band, so
    // everything except the moving 0.2-alpha streak stays at a flat 0.6 alpha.
    val shimmerColors = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f),
    )

    // Remembering the transition keeps its clock across recompositions. Reading
    // translateAnim.value during composition makes this function recompose on every frame.
    val transition = rememberInfiniteTransition()
    // Restart jumps straight back to 0 instead of reversing. For example, at 600 ms the value is
    // 500, so the band spans x = 500 to 700 px.
    val translateAnim = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // Gradient positions are snapped to whole pixels
    val brush = Brush.linearGradient(
        colors = shimmerColors,
        start = IntOffset(translateAnim.value.toInt(), 0).toOffset(),
        end = IntOffset(translateAnim.value.toInt() + 200, 0).toOffset()
    )

    // Row skeleton: có logo + đoạn text
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Phần logo skeleton
        Spacer(modifier = Modifier.width(14.dp))
        // The brush offsets are in each box's own local pixels, so the circle and the text block
        // each show the band relative to their own left edge.
        Box(
            modifier = Modifier
                .background(brush, shape = CircleShape)
                .size(28.dp.scale())
        )
        // Phần text skeleton
        Box(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f) // Đặt width linh hoạt
                .height(56.dp.scale())       // Chiều cao dòng text skeleton
                .background(brush, shape = RoundedCornerShape(8.dp))
        )
    }
}
