package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import kotlin.math.roundToInt

/**
 * Pull to refresh container
 * @param isRefreshing Whether the refresh is in progress
 * @param onRefresh Callback to trigger when pull to refresh is triggered
 * @param modifier Modifier for the container
 * @param bgContent Optional background content
 * @param content Main content
 */
@Composable
fun PullToRefreshContainer(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    bgContent: (@Composable (data: ChangeData) -> Unit)? = null,
    dampingFactor: Float = 0.3f, // Pulldown damping coefficient
    maxPullDownOffset: Float = 200f, // Maximum pullDown offset
    maxPullUpOffset: Float = 60f, // Maximum pull offset
    scaleIntensity: Float = 0.2f, // Used to control the scaling effect at the bottom
    pullUpScaleIntensity: Float = 0.0005f, // Used to control the scaling effect when pulled up
    content: @Composable BoxScope.() -> Unit
) {

    // Pull-down refresh state
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )

    // Current pull-up offset
    var pullUpOffset by remember { mutableFloatStateOf(0f) }

    // Calculate the offset value
    val offsetAmount = (pullRefreshState.progress * maxPullDownOffset * dampingFactor)
    // Calculate the scaling factor
    val scalePercentage = 1f + (pullRefreshState.progress * dampingFactor * scaleIntensity * 5)

    // Example: at the 60 px cap, 1 + 60 * 0.0005 * 5 = 1.15.
    val offSetScale = (1f + (pullUpOffset * pullUpScaleIntensity * 5))
    // NestedScrollConnection is used to listen for pull actions
    val nestedScrollConnection = remember {
        // Created once with no keys, so the connection keeps the dampingFactor and maxPullUpOffset
        // of the first composition.
        object : NestedScrollConnection {

            /**
             * Any fling snaps the pull-up back to zero without animation.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                // When ending the pull-up, reset the offset
                if (pullUpOffset > 0) {
                    pullUpOffset = 0f
                }
                // Nothing is consumed, so the full fling velocity still reaches the scrolling
                // child.
                return Velocity.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Pulling up past the end of the content
                if (available.y < 0) {
                    val dragDown = -available.y // Offsets are in pixels, not dp
                    // Example: available.y = -100 px with damping 0.3 adds 30 px, capped at
                    // maxPullUpOffset (60 by default).
                    val newOffset = pullUpOffset + dragDown * dampingFactor
                    // Apply boundary restrictions
                    pullUpOffset = newOffset.coerceAtMost(maxPullUpOffset)
                    // Return the consumed amount of drag (only consume part of it)
                    return Offset(
                        x = 0f,
                        y = available.y * 0.3f
                    )
                }
                // Scrolling back while pulled up (positive y in post-scroll)
                else if (available.y > 0 && pullUpOffset > 0) {
                    val dragUp = available.y
                    // Each pixel of downward scroll removes dampingFactor pixels of pull-up; the
                    // offset never goes below zero.
                    val newOffset = pullUpOffset - dragUp * dampingFactor
                    // Apply boundary restrictions
                    pullUpOffset = newOffset.coerceAtLeast(0f)
                    if (pullUpOffset > 0) {
                        return Offset(
                            x = 0f,
                            y = available.y * 0.3f
                        )
                    } else {
                        // Once fully released, the rest of the scroll is left for other handlers.
                        return Offset.Zero
                    }
                }
                // Horizontal-only scroll, and downward scroll with no pull-up, are left to
                // pullRefresh.
                return Offset.Zero
            }
        }
    }

    // nestedScroll sits outside pullRefresh, so pullRefresh sees post-scroll leftovers first;
    // swapping them changes which reacts first.
    Box(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
            .pullRefresh(state = pullRefreshState),
    ) {
        // bgContent
        bgContent?.invoke(ChangeData(offset = (offsetAmount - pullUpOffset) * scaleIntensity, scale = (scalePercentage * offSetScale)))

        //Main content with vertical offset
        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset { IntOffset(x = 0, y = (offsetAmount - pullUpOffset).roundToInt()) }
        ) {
            // Both pull-down and pull-up shift this content through the offset above.
            content()
        }
    }
}
