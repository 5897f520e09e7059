/*
 * Loading placeholders. shimmerEffect paints an animated horizontal gradient band, SkeletonBox
 * clips a box to a shape and applies that effect, and ListItemSkeleton arranges boxes into the
 * outline of a list row. Each use of shimmerEffect creates its own infinite transition, which
 * starts when that modifier enters composition.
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * 加载中的闪光效果：浅灰底色上一条从左往右扫过的亮带
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    // composed is used because the modifier needs remembered animation state, which a plain
    // Modifier chain cannot hold.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // translate moves linearly from 0 to 1000 over 1200ms and then jumps back to 0. At 600ms it is
    // 500, so the band spans x 500 to 700 with its brightest point at 600.
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmerTranslate"
    )
    // Offsets are raw pixels rather than dp, so the sweep and the 200px band are the same pixel
    // size at every density.
    background(
        Brush.linearGradient(
            colors = listOf(
                Color.LightGray.copy(alpha = 0.6f),
                Color.LightGray.copy(alpha = 0.2f),
                Color.LightGray.copy(alpha = 0.6f),
            ),
            start = Offset(translate, 0f),
            end = Offset(translate + 200f, 0f)
        )
    )
}

/**
 * 骨架占位块，大小由 modifier 决定
 */
@Composable
fun SkeletonBox(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(8.dp)) {
    // Clipping before the shimmer cuts the gradient to the given shape; reversed, the rectangle
    // background would show past the rounded corners.
    Box(modifier = modifier.clip(shape).shimmerEffect())
}

/**
 * 列表行骨架：圆形图标 + 两行文字 + 右侧金额
 */
@Composable
fun ListItemSkeleton(modifier: Modifier = Modifier) {
    // SpaceBetween pushes the amount placeholder to the right edge, whatever the row width.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SkeletonBox(Modifier.size(40.dp), CircleShape)
            Spacer(Modifier.width(12.dp))
            Column {
                // Each corner radius is half the bar's height, giving pill-shaped ends: a 14dp bar
                // with 7dp corners and a 12dp bar with 6dp corners.
                SkeletonBox(Modifier.width(80.dp).height(14.dp), RoundedCornerShape(7.dp))
                Spacer(Modifier.height(6.dp))
                SkeletonBox(Modifier.width(120.dp).height(12.dp), RoundedCornerShape(6.dp))
            }
        }
        SkeletonBox(Modifier.width(60.dp).height(14.dp), RoundedCornerShape(7.dp))
    }
}
