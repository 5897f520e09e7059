/*
 * Adds a vertical scrollbar thumb, drawn over the content at its right edge, that fades in while
 * the ScrollState is scrolling and fades out afterwards. A target alpha drives an animated alpha.
 * A remembered draw lambda reads that alpha and the scroll position at draw time to size and place
 * the thumb.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.verticalScrollbar(
    state: ScrollState,
    scrollbarColor: Color = Color.Gray.copy(alpha = 0.5f),
    scrollbarWidth: Dp = 6.dp,
    fadeInMillis: Int = 300,
    fadeOutMillis: Int = 800,
    alwaysShow: Boolean = false
): Modifier = composed {
    val interaction = remember { MutableInteractionSource() }
    val isDragging = interaction.collectIsDraggedAsState()

    val targetAlpha = if (
        alwaysShow || isDragging.value || state.isScrollInProgress
    ) 0.8f else 0f

    // The tween length depends on the direction: fadeInMillis when heading to 0.8 and
    // fadeOutMillis when heading to 0.
    val animatedAlpha = animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(
            durationMillis = if (targetAlpha > 0f) fadeInMillis else fadeOutMillis,
            delayMillis = 0
        ),
        label = "scrollbar alpha"
    )

    // The animated State and the ScrollState are stable objects, so the lambda is built once and
    // rereads their values on each draw.
    val onDrawScrollBar : ContentDrawScope.() -> Unit = remember(animatedAlpha, state, scrollbarColor,scrollbarWidth){
        {
            drawContent()

            // Nothing is drawn when the thumb is almost invisible or when maxValue is 0, which
            // means the content does not scroll.
            if (animatedAlpha.value > 0.01f && state.maxValue > 0) {
                val scrollPercent =
                    state.value.toFloat() / state.maxValue.coerceAtLeast(1)

                val totalHeight = size.height
                // The thumb height is the share of the viewport in the whole content. With a
                // height of 1000 and a maxValue of 3000 that gives 250. The 40% cap is applied
                // last, so it wins over the 24dp minimum when the view is shorter than 60dp.
                val thumbHeight =
                    (totalHeight * (totalHeight / (totalHeight + state.maxValue)))
                        .coerceAtLeast(24.dp.toPx())
                        .coerceAtMost(totalHeight * 0.4f)

                // The thumb travels over the track left below it: with a 250 thumb and
                // scrollPercent 0.5, y = 750 * 0.5 = 375.
                val thumbY =
                    (totalHeight - thumbHeight) *
                            scrollPercent.coerceIn(0f, 1f)

                val color = scrollbarColor.copy(alpha = animatedAlpha.value)

                drawRect(
                    color = color,
                    topLeft = Offset(
                        x = size.width - scrollbarWidth.toPx(),
                        y = thumbY
                    ),
                    size = Size(
                        scrollbarWidth.toPx(),
                        thumbHeight
                    )
                )
            }
        }
    }

    this.then(Modifier.drawWithContent (onDrawScrollBar))
}
