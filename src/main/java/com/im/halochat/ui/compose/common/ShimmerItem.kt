/*
 * Draws grey placeholder skeletons for loading states: a generic row, an image block, a chat-list
 * entry and a message entry. Each composable starts its own infinite transition that moves a
 * horizontal offset from 0 to 1000 pixels every 1200 ms. It builds a linear gradient from that
 * offset and paints every shape in its layout with it, so a faint band appears to sweep left to
 * right. Because each call remembers its own transition, items composed at different moments run
 * out of phase.
 */
package com.im.halochat.ui.compose.common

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toOffset
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

@Composable
fun ShimmerItem() {
    // Opaque ends and a lighter middle make the moving band show as a faint highlight. Outside the
    // band the gradient's default clamp mode extends the 0.6-alpha end colour.
    val gradient = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f)
    )
    // Remembered across recompositions, so the animation keeps running instead of restarting each
    // frame.
    val transition = rememberInfiniteTransition()
    // LinearEasing with Restart gives constant speed and a jump back to 0. For example, at 600 ms
    // the offset is 500, and at 1200 ms it snaps back to 0.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    // The gradient spans 200 px starting at the truncated offset. At offset 500 it runs from x=500
    // to x=700, with the lightest colour near x=600. Over a full cycle the band therefore covers x
    // from 0 to 1200 px.
    val brush = Brush.linearGradient(
        colors = gradient,
        start = IntOffset(offset.toInt(), 0).toOffset(),
        end = IntOffset(offset.toInt() + 200, 0).toOffset()
    )
    // Only vertical padding applies here; the 14 dp Spacer supplies the left inset.
    Row(
        modifier = Modifier.padding(
            horizontal = 0.dp,
            vertical = 8.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(14.dp))
        // background comes before size, but size still fixes the drawn area, so the brush fills a
        // circle of scale(28.dp).
        Box(
            modifier = Modifier
                .background(
                    shape = CircleShape,
                    brush = brush,
                )
                .size(scale(28.dp))
        )
        // The start padding comes before background, so its 12 dp is left unpainted and forms the
        // gap after the circle. fillMaxWidth(0.6f) takes 60% of the width the Row has left, and
        // that 60% includes the padding. Brush coordinates are local to each box, so the band sits
        // at the same relative x in this box as in the circle.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .padding(
                    start = 12.dp,
                )
                .height(scale(56.dp))
                .background(
                    shape = RoundedCornerShape(8.dp),
                    brush = brush,
                )
        )
    }
}

@Preview
@Composable
fun ShimmerItemPreview() {
    PreviewFunc {
        ShimmerItem()
    }
}

@Preview
@Composable
fun ShimmerImageItemPreview() {
    PreviewFunc {
        ShimmerImageItem(width = 100.dp, height = 100.dp)
    }
}

/**
 * Convenience overload: it passes the dimensions and a 12 dp corner radius through the project's
 * scale and roundedScale helpers, then delegates to the modifier-based overload.
 */
@Composable
fun ShimmerImageItem(width: Dp, height: Dp) {
    ShimmerImageItem(
        modifier = Modifier
            .width(scale(width))
            .height(scale(height)),
        backgroundShape = RoundedCornerShape(roundedScale(12.dp)),
    )
}

/**
 * The caller's modifier must give the box its size. The box has no content, so without a size it
 * takes only its minimum constraints and may draw nothing. A null backgroundShape falls back to a
 * plain rectangle.
 */
@Composable
fun ShimmerImageItem(
    modifier: Modifier,
    backgroundShape: Shape? = null,
) {
    val gradient = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f)
    )
    val transition = rememberInfiniteTransition()
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    val brush = Brush.linearGradient(
        colors = gradient,
        start = IntOffset(offset.toInt(), 0).toOffset(),
        end = IntOffset(offset.toInt() + 200, 0).toOffset()
    )
    // background is appended after the caller's modifier. Any padding the caller applies therefore
    // stays unpainted, and only the inner area gets the gradient.
    Box(
        modifier.background(
            shape = backgroundShape ?: RectangleShape,
            brush = brush,
        )
    )
}

/**
 * Mirrors a chat-list row with a 48 dp avatar and two stacked text bars of heights 19 and 29 dp.
 */
@Composable
fun ShimmerChatListItem() {
    val gradient = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f)
    )
    val transition = rememberInfiniteTransition()
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    val brush = Brush.linearGradient(
        colors = gradient,
        start = IntOffset(offset.toInt(), 0).toOffset(),
        end = IntOffset(offset.toInt() + 200, 0).toOffset()
    )
    Row(
        modifier = Modifier.padding(
            horizontal = 0.dp,
            vertical = 10.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(14.dp))
        Box(
            modifier = Modifier
                .background(
                    shape = CircleShape,
                    brush = brush,
                )
                .size(scale(48.dp))
        )
        // weight(1f) gives the column whatever width remains after both 14 dp spacers and the
        // avatar, so the bars stretch with the screen.
        Column(modifier = Modifier.weight(1f)) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 10.dp,
                    )
                    .height(scale(19.dp))
                    .background(
                        shape = RoundedCornerShape(4.dp),
                        brush = brush,
                    )
            )
            Spacer(modifier = Modifier.height(6.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 10.dp,
                    )
                    .height(scale(29.dp))
                    .background(
                        shape = RoundedCornerShape(4.dp),
                        brush = brush,
                    )
            )
        }
        Spacer(modifier = Modifier.width(14.dp))
    }
}

/**
 * Mirrors a message row with a 34 dp avatar and three 14 dp bars separated by 12 dp gaps.
 */
@Composable
fun ShimmerMsgItem() {
    val gradient = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f)
    )
    val transition = rememberInfiniteTransition()
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    val brush = Brush.linearGradient(
        colors = gradient,
        start = IntOffset(offset.toInt(), 0).toOffset(),
        end = IntOffset(offset.toInt() + 200, 0).toOffset()
    )
    Row(
        modifier = Modifier.padding(
            horizontal = 0.dp,
            vertical = 10.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(14.dp))
        Box(
            modifier = Modifier
                .background(
                    shape = CircleShape,
                    brush = brush,
                )
                .size(scale(34.dp))
        )
        // The three bars use 33%, 100% and 77% of this column's width, which gives them the ragged
        // line lengths of text.
        Column(modifier = Modifier.weight(1f)) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.33f)
                    .padding(
                        start = 10.dp,
                    )
                    .height(scale(14.dp))
                    .background(
                        shape = RoundedCornerShape(5.dp),
                        brush = brush,
                    )
            )
            Spacer(modifier = Modifier.height(12.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 10.dp,
                    )
                    .height(scale(14.dp))
                    .background(
                        shape = RoundedCornerShape(5.dp),
                        brush = brush,
                    )
            )
            Spacer(modifier = Modifier.height(12.dp))
            // As with the other bars, the 10 dp start padding comes out of this 77% width, not in
            // addition to it.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.77f)
                    .padding(
                        start = 10.dp,
                    )
                    .height(scale(14.dp))
                    .background(
                        shape = RoundedCornerShape(5.dp),
                        brush = brush,
                    )
            )
        }
        // The trailing spacer keeps the full-width middle bar 14 dp from the right edge.
        Spacer(modifier = Modifier.width(14.dp))
    }
}
