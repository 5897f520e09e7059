/*
 * Puts a horizontally swipeable surface over optional start and end menus, and provides a
 * full-size clickable menu cell. SwipeBox converts the menu widths into pixel anchors for the
 * shared SwipeableState. It turns the current drag offset into reveal fractions and draws only the
 * menus that are partly shown. The main content is then shifted by that offset on top of them.
 * SwipeText fills whatever menu area it is placed in with a coloured, clickable box.
 */
package com.im.halochat.ui.compose.widget.swipebox

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.common.noRippleClickable
import kotlin.math.abs
import kotlin.math.roundToInt

// 可滑动的方向
enum class SwipeDirection { StartToEnd, EndToStart, Both }

/**
 * 左右滑动露出菜单的容器。状态值：0 关闭，1 露出末端菜单，-1 露出起始菜单。
 * 菜单内容收到 (state, 露出比例 0..1)，主内容收到 (state, 起始比例, 末端比例)。
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeBox(
    modifier: Modifier = Modifier,
    state: SwipeableState<Int> = rememberSwipeableState(initialValue = 0),
    direction: SwipeDirection = SwipeDirection.EndToStart,
    startContentWidth: Dp = 0.dp,
    startContent: (@Composable (SwipeableState<Int>, Float) -> Unit)? = null,
    endContentWidth: Dp = 0.dp,
    endContent: (@Composable (SwipeableState<Int>, Float) -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
    content: @Composable BoxScope.(SwipeableState<Int>, Float, Float) -> Unit,
) {
    // The widths are converted to pixels because swipeable anchors and state.offset are measured
    // in pixels.
    val density = LocalDensity.current
    val startPx = with(density) { startContentWidth.toPx() }
    val endPx = with(density) { endContentWidth.toPx() }
    // Anchor keys are pixel offsets, so a negative key means the content moves toward the start,
    // which reveals the end menu. For example, an endContentWidth of 80dp at density 2 gives endPx
    // 160 and an anchor of -160f mapped to 1. When both widths are 0, only the 0 anchor exists and
    // the content cannot move.
    val anchors = buildMap {
        put(0f, 0)
        if (direction != SwipeDirection.StartToEnd && endPx > 0f) put(-endPx, 1)
        if (direction != SwipeDirection.EndToStart && startPx > 0f) put(startPx, -1)
    }
    // Reading offset.value during composition makes SwipeBox recompose as the drag moves, which
    // keeps both progress values and the menus current.
    val offset = state.offset.value
    // At most one of the two progress values can be non-zero. For example, an offset of -80 with
    // endPx 160 gives endProgress 0.5 and startProgress 0.
    val startProgress = if (startPx > 0f && offset > 0f) (offset / startPx).coerceIn(0f, 1f) else 0f
    val endProgress = if (endPx > 0f && offset < 0f) (abs(offset) / endPx).coerceIn(0f, 1f) else 0f

    // With FractionalThreshold(0.3f), a released drag settles at the next anchor once it has
    // covered 30% of the gap, for example 48px of a 160px gap.
    Box(
        modifier = modifier
            .clipToBounds()
            .swipeable(
                state = state,
                anchors = anchors,
                thresholds = { _, _ -> FractionalThreshold(0.3f) },
                orientation = Orientation.Horizontal
            )
            .pointerInput(onLongPress) {
                // pointerInput is keyed on onLongPress, so the detector restarts when a new
                // callback is passed. With null, the detector still runs but a long press does
                // nothing.
                detectTapGestures(onLongPress = { onLongPress?.invoke() })
            }
    ) {
        // Menus are composed only while partly revealed. Because they are drawn before the main
        // content, they sit beneath it.
        if (startContent != null && startProgress > 0f) {
            Row(modifier = Modifier.matchParentSize(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start) {
                Box(modifier = Modifier.width(startContentWidth).fillMaxHeight()) {
                    startContent(state, startProgress)
                }
            }
        }
        if (endContent != null && endProgress > 0f) {
            Row(modifier = Modifier.matchParentSize(), horizontalArrangement = androidx.compose.foundation.layout.Arrangement.End) {
                Box(modifier = Modifier.width(endContentWidth).fillMaxHeight()) {
                    endContent(state, endProgress)
                }
            }
        }
        // The offset is rounded to whole pixels for IntOffset. This box is drawn last, so it
        // covers the menus until it is dragged aside.
        Box(modifier = Modifier.offset { IntOffset(offset.roundToInt(), 0) }) {
            content(state, startProgress, endProgress)
        }
    }
}

/**
 * 滑出的菜单按钮：铺满菜单区域的背景色，点击回调
 */
@Composable
fun SwipeText(
    backgroundColor: Color,
    alpha: Float = 1f,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // alpha is applied before background, so the fill and the centred content fade together.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .alpha(alpha)
            .background(backgroundColor)
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
        content = content
    )
}
